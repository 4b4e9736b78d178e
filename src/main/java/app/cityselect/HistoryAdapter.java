/*
 * Shows saved searches as list rows, each with the formatted route, the dates (hidden when empty)
 * and a favorite checkbox. reload copies the fragment's items and sorts them with
 * SearchParams.sorter. A row click copies that search into the shared FlightFilterManager params
 * and starts an AsyncActionTask. A long click stores the row's history id on the fragment and asks
 * for delete confirmation through DeleteHistoryCallback. Clicks find their row through the
 * CityViewHolder kept in the view tag.
 */
package app.cityselect;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.results.AsyncActionTask;
import app.results.HistoryClickListener;
import app.ui.ItemListAdapter;
import dialog.DialogBuilder;
import locale.Formatters;

import binding.HistoryItemBinding;

import java.util.Collections;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

public final class HistoryAdapter extends ItemListAdapter implements View.OnClickListener, View.OnLongClickListener {
    public final HistoryFragment fragment;

    public HistoryAdapter(HistoryFragment historyFragment) {
        this.fragment = historyFragment;
        // reload runs here, so the list reflects fragment.items as they are at creation; later
        // changes to fragment.items need another reload call.
        reload();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(net.zentero.zentero.R.layout.listitem_history, parent, false);
            holder = new CityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Reused views keep their old holder, so position is overwritten on every bind; clicks on
        // a recycled row then read the item now shown.
        holder.position = position;

        // Get the data item for this position
        HistoryItemBinding binding = holder.binding;
        SearchParams data = (SearchParams) this.items.get(position);

        // Lookup view for data population
        TextView tvRoute = binding.text1;
        TextView tvDates = binding.text2;
        CheckBox chkFavorite = binding.star;
        // Populate the data into the template view using the data object
        tvRoute.setText(Formatters.formatRoute(data));
        String dates = Formatters.formatRouteDates(data);
        if (TextUtils.isEmpty(dates))
            tvDates.setVisibility(View.GONE);
        else {
            tvDates.setVisibility(View.VISIBLE);
            tvDates.setText(dates);
        }
        chkFavorite.setChecked(data.favorite);
        // The listener is rebuilt on every bind with this row's SearchParams, so a recycled
        // checkbox acts on the current item rather than on the one it showed before.
        chkFavorite.setOnClickListener(new HistoryClickListener(2, this, data));
        convertView.setOnClickListener(this);
        convertView.setOnLongClickListener(this);
        return convertView;
    }

    public void reload() {
        this.items.clear();
        this.items.addAll(this.fragment.items);
        Collections.sort(this.items, SearchParams.sorter);
        notifyDataSetChanged();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The shared instance is updated field by field instead of being replaced, so code holding
        // that object sees the chosen search. Segments are cleared before the copy so no legs from
        // the previous search remain.
        SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
        SearchParams sp = (SearchParams) this.items.get(((CityViewHolder) v.getTag()).position);
        searchParams.historyId = sp.historyId;
        searchParams.tripType = sp.tripType;
        searchParams.favorite = sp.favorite;
        searchParams.segments.clear();
        searchParams.segments.addAll(sp.segments);
        ((AsyncTask) new AsyncActionTask(this, 4)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View v) {
        SearchParams sp = (SearchParams) this.items.get(((CityViewHolder) v.getTag()).position);
        // The id is parked on the fragment before the dialog opens, because the delete callback is
        // built only from this adapter and reaches the id through the fragment.
        this.fragment.pendingDeleteId = sp.historyId;

        String message = Formatters.formatRoute(sp) + '\n' + Formatters.formatRouteDates(sp);
        DialogBuilder dialog = new DialogBuilder(this.fragment.getContext());
        dialog.title(R.string.txt_delete);
        if (dialog.customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }
        dialog.content = message;

        dialog.positiveText(R.string.btn_ok);
        dialog.negativeText = dialog.context.getText(R.string.btn_cancel);
        dialog.callback = new DeleteHistoryCallback(this);
        dialog.show();
        return true;
    }
}
