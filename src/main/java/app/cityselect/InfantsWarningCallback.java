package app.cityselect;

import android.content.DialogInterface;

import net.zentero.zentero.ui.start.StartActivity;

/**
 * OK of the "more infants than adults" warning: shows the corrected passenger counts under the
 * form.
 */
public final class InfantsWarningCallback implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public InfantsWarningCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateParamsSummary();
    }
}
