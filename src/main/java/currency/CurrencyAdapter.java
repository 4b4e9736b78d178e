/*
 * Shows the dialog's filteredCurrencies as radio-button rows. The list is read live from the
 * dialog on every call, so after changing it the dialog calls notifyDataSetChanged.
 */
package currency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import flights.Currency;

import net.zentero.zentero.R;

public final class CurrencyAdapter extends RecyclerView.Adapter {
    public final CurrencyDialog dialog;
    public final LayoutInflater inflater;

    public CurrencyAdapter(CurrencyDialog dialog) {
        this.dialog = dialog;
        inflater = LayoutInflater.from(dialog.getContext());
    }

    public final int getItemCount() {
        return dialog.filteredCurrencies.size();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrencyViewHolder(dialog, inflater.inflate(R.layout.rv_item_currency, parent, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CurrencyViewHolder vh = (CurrencyViewHolder) holder;
        Currency item = dialog.filteredCurrencies.get(position);
        vh.currency = item;

        RadioButton rb = vh.radioButton;
        rb.setText(item.displayName);

        // The updating flag makes CheckedChangeListener kind 0 ignore this programmatic
        // setChecked, so binding a row never changes the dialog's selection.
        vh.updating = true;
        Currency selected = vh.dialog.selected;
        // Matching is by key; item.key is dereferenced, so every listed currency needs a non-null
        // key.
        boolean checked = (selected != null) && (selected.key != null) && item.key.equals(selected.key);
        rb.setChecked(checked);
        vh.updating = false;
    }
}
