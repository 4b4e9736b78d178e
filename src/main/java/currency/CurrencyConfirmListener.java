package currency;

import android.content.DialogInterface;

import net.zentero.zentero.App;

/**
 * The currency dialog's OK button: stores the selected currency in the settings and hands it to
 * the dialog's listener.
 */
public final class CurrencyConfirmListener implements DialogInterface.OnClickListener {
    public final CurrencyDialog dialog;

    public CurrencyConfirmListener(CurrencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        App.settings.setCurrency(dialog.selected.key);
        dialog.listener.onCurrencySelected(dialog.selected);
    }
}
