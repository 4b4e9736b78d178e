package app.details.list;

import android.content.DialogInterface;

/**
 * Button callback of the fare chooser: closes the dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
