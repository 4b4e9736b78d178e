/*
 * Handles the Done button of the passenger dialog. It saves the prior counts and cabin class,
 * writes the selector's values into the activity's search params, and then checks infants against
 * adults. When the infants fit, the summary is refreshed and lastSearchParams is dropped if
 * anything changed. When there are more infants than adults, the count is capped and a
 * non-cancelable warning with InfantsWarningCallback is shown. In both cases the passenger dialog
 * is dismissed.
 */
package app.cityselect;

import android.view.View;

import app.ui.controls.PassengerSelectorView;
import dialog.AlertDialogHolder;
import dialog.DialogBuilder;

import net.zentero.zentero.R;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.start.StartActivity;

public final class InfantsConfirmListener implements View.OnClickListener {
    public final StartActivity activity;
    public final PassengerSelectorView passengerSelector;
    public final AlertDialogHolder dialog;

    public InfantsConfirmListener(StartActivity a, PassengerSelectorView pSelector, AlertDialogHolder dh) {
        this.activity = a;
        this.passengerSelector = pSelector;
        this.dialog = dh;
    }

    @Override
    public void onClick(View v) {
        StartActivity a = this.activity;
        SearchParams params = a.searchParams;
        // The old values must be captured before the writes below, because afterwards the params
        // hold only the new ones and the change check could not see a difference.
        final int oldAdults = params.adults;
        final int oldChildren = params.children;
        final int oldInfants = params.infants;
        final int cabinClass = params.cabinClass;

        PassengerSelectorView pSelector = this.passengerSelector;
        SearchParams sp = a.searchParams;
        sp.adults = pSelector.getAdultValue();
        sp.children = pSelector.getChildValue();
        sp.infants = pSelector.getInfantValue();
        sp.cabinClass = pSelector.getSelectedClassIndex();

        // Example: 2 adults with 3 infants fail this test, so infants is cut to 2 in the else
        // branch.
        if(sp.infants <= sp.adults) {
            a.updateParamsSummary();
            SearchParams sParams = a.searchParams;
            // A null lastSearchParams makes StartClickListener run a fresh search instead of going
            // back to earlier results.
            if(oldAdults != sParams.adults || oldChildren != sParams.children ||
                    oldInfants != sParams.infants || cabinClass != sParams.cabinClass)
                a.lastSearchParams = null;
        } else {
            // In this branch updateParamsSummary is not called and lastSearchParams is left
            // unchanged.
            sp.infants = sp.adults;
            DialogBuilder builder = new DialogBuilder(a);
            builder.title(R.string.dlg_title_warning);
            CharSequence text = builder.context.getText(R.string.dlg_wrong_infants_count_message);
            if (builder.customView != null) {
                throw new IllegalStateException("You cannot set content() when you're using a custom view.");
            }
            builder.content = text;
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            builder.positiveText(R.string.btn_ok);
            builder.callback = new InfantsWarningCallback(a);
            builder.show();
        }
        this.dialog.dismiss();
    }
}
