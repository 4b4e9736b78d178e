/*
 * Supplies the row of weekday names above the calendar grid, one text cell per entry of the
 * week_days string array.
 */
package app.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import net.zentero.zentero.R;

import app.ui.ItemListAdapter;

public final class WeekdayHeaderAdapter extends ItemListAdapter {
    public final LayoutInflater inflater;

    public WeekdayHeaderAdapter(FragmentActivity fragmentActivity) {
        this.inflater = (LayoutInflater) fragmentActivity.getSystemService("layout_inflater");
        // Items keep the resource array's order, so that order is the order of the header cells.
        this.items = Arrays.asList(fragmentActivity.getResources().getStringArray(R.array.week_days));
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call; the view offered for reuse is ignored.
        View itemView = this.inflater.inflate(R.layout.listitem_weekday, viewGroup, false);
        ((TextView) itemView.findViewById(R.id.tvDate)).setText((CharSequence) this.items.get(i));
        return itemView;
    }
}
