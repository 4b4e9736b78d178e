/*
 * Builds a HistoryItemBinding for a history row by looking up the star checkbox, then text1, then
 * text2 under the given view, and casting the root to LinearLayout. The first view that is missing
 * throws a NullPointerException naming its resource.
 */
package app.cityselect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import binding.HistoryItemBinding;

import net.zentero.zentero.R;

import session.report.BaseViewHolder;

public final class CityViewHolder extends BaseViewHolder {
    public final HistoryItemBinding binding;
    public int position;

    public CityViewHolder(View view) {
        // id always holds the view being looked up, so the exception names the first missing one.
        int id = R.id.star;
        CheckBox star = (CheckBox) ViewBindings.findChildViewById(view, R.id.star);
        if (star != null) {
            id = android.R.id.text1;
            TextView text1 = (TextView) ViewBindings.findChildViewById(view, android.R.id.text1);
            if (text1 != null) {
                id = android.R.id.text2;
                TextView text2 = (TextView) ViewBindings.findChildViewById(view, android.R.id.text2);
                if (text2 != null) {
                    this.binding = new HistoryItemBinding(
                            (LinearLayout) view,
                            star,
                            text1,
                            text2);
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
