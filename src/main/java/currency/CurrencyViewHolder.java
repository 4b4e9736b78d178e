/*
 * Holds one currency row. The item view itself is the RadioButton, and its kind 0 listener makes
 * the bound currency the dialog's selection unless updating is set during binding.
 */
package currency;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import flights.Currency;

public final class CurrencyViewHolder extends RecyclerView.ViewHolder {
    public final CurrencyDialog dialog;
    public Currency currency;
    public final RadioButton radioButton;
    public boolean updating = false;

    public CurrencyViewHolder(CurrencyDialog dialog, View itemView) {
        super(itemView);
        this.dialog = dialog;
        radioButton = (RadioButton)itemView;
        radioButton.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
    }
}
