package currency;

import android.content.DialogInterface;

/**
 * The currency dialog's OK button: hands the selected currency to the dialog's listener, which
 * stores it.
 */
public final class CurrencyConfirmListener implements DialogInterface.OnClickListener {
    public final CurrencyDialog dialog;

    public CurrencyConfirmListener(CurrencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.listener.onCurrencySelected(dialog.selected);
    }
}
