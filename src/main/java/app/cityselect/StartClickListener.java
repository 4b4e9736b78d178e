/*
 * Handles two start-screen buttons. Mode 0 builds the passenger and cabin-class dialog by hand: it
 * inflates the params layout, resolves each required child view, fills the selectors from the
 * current search params, and wires the Clear and Done buttons, with Done going to
 * InfantsConfirmListener. Any other mode is the search action. If nothing has changed, it returns
 * to the previous results. Otherwise it validates the segments, picks a matching tab for
 * multi-city input, starts the fragment's AsyncActionTask and opens ResultsActivity, or shows an
 * error toast or the offline action instead.
 */
package app.cityselect;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewbinding.ViewBindings;

import app.results.ActionRunnable;
import app.results.AsyncActionTask;
import app.results.ClickActionListener;
import app.ui.controls.PassengerSelectorView;
import binding.ParamsBinding;
import binding.PassengersBinding;
import dialog.AlertDialogHolder;
import dialog.DialogBuilder;
import flights.SearchRequest;
import locale.AppUtils;

import java.util.ArrayList;

import net.zentero.zentero.R;
import net.zentero.zentero.models.City;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.ResultsActivity;
import net.zentero.zentero.ui.start.StartActivity;
import net.zentero.zentero.ui.views.NumberSelector;

public final class StartClickListener implements View.OnClickListener {
    /**
     * 0 opens the passenger dialog; any other value runs the search branch.
     */
    public final int mode;
    public final StartActivity activity;

    public StartClickListener(StartActivity startActivity, int i) {
        this.mode = i;
        this.activity = startActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (this.mode) {
            default:
                StartActivity startActivity = this.activity;
                // Going back happens only when all four hold: earlier params exist, the activity
                // was started with EXTRA_FROM_PARAMS true, those params equal the current ones,
                // and loaded flights exist. Example: the same route reached from results but with
                // an empty flight list still runs a new search.
                if (startActivity.lastSearchParams == null || !startActivity.getIntent().getBooleanExtra("EXTRA_FROM_PARAMS", false) || !startActivity.lastSearchParams.equals(startActivity.searchParams) || FlightFilterManager.getInstance().allFlights.isEmpty()) {
                    SearchFormView fragment = startActivity.currentFragment();
                    SearchParams sp = startActivity.searchParams;
                    String error = null;
                    ArrayList<SearchRequest> arrayList = sp.segments;
                    // Checks at most getTripTypeCode() segments and never past the list's end.
                    // Example: a bound of 2 with three stored segments validates only the first
                    // two.
                    for (int i = 0; i < sp.getTripTypeCode() && i < arrayList.size(); i++) {
                        SearchRequest sr = arrayList.get(i);
                        // The return leg of a round trip is handled specially. If it is
                        // incomplete, has a date and lacks a city, the loop stops with no error.
                        // If it is incomplete without a date, it falls through to the err_params
                        // check below.
                        if (sp.tripType == SearchParams.TripType.ROUNDTRIP && i == 1) {
                            if (sr.isIncomplete()) {
                                if (sr.departureDate != null &&
                                        (sr.origin == null || sr.destination == null))
                                    break;
                            } else {
                                // For a complete return leg whose two cities share an IATA code,
                                // origin and destination are swapped and the loop ends with no
                                // error, so the equal-cities check below is not reached for this
                                // leg.
                                if (sr.origin != null && sr.destination != null &&
                                        sr.origin.iata.equals(sr.destination.iata)) {
                                    City city = sr.origin;
                                    sr.origin = sr.destination;
                                    sr.destination = city;
                                    break;
                                }
                            }
                        }
                        // The break makes the first failing segment decide the message shown.
                        if (sr.isIncomplete()) {
                            error = startActivity.getString(R.string.err_params);
                            break;
                        }
                        // Cities are compared by IATA code. Example: a leg from and to the same
                        // code reports err_cities_equal.
                        if (sr.origin.iata.equals(sr.destination.iata)) {
                            error = startActivity.getString(R.string.err_cities_equal);
                            break;
                        }
                    }

                    // error stays null when every checked segment passed.
                    if (TextUtils.isEmpty(error)) {
                        // Multi-city input that also forms a valid one-way or round trip moves the
                        // pager to that tab. The round-trip check runs second, so it wins when
                        // both match.
                        if (startActivity.searchParams.tripType == SearchParams.TripType.MULTICITY) {
                            if (startActivity.searchParams.hasValidSegments(SearchParams.TripType.ONEWAY)) {
                                startActivity.viewPager.setCurrentItem(TripType.ONEWAY.ordinal());
                            }
                            if (startActivity.searchParams.hasValidSegments(SearchParams.TripType.ROUNDTRIP)) {
                                startActivity.viewPager.setCurrentItem(TripType.ROUNDTRIP.ordinal());
                            }
                        }

                        // The fragment's mode 1 task starts before the network check, so it runs
                        // even when the device is offline.
                        if (fragment != null) {
                            ((AsyncTask) new AsyncActionTask(fragment, 1)).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    new Void[0]);
                        }

                        // When offline, ActionRunnable mode 11 is posted to the UI thread and
                        // ResultsActivity is not opened.
                        if (!AppUtils.isNetworkAvailable()) {
                            startActivity.runOnUiThread(new ActionRunnable(startActivity, 11));
                            return;
                        }

                        Intent intent = new Intent(startActivity, ResultsActivity.class);
                        // SINGLE_TOP with CLEAR_TOP brings an existing ResultsActivity forward and
                        // removes activities above it instead of stacking a second copy. 6640 is
                        // the request code that comes back with the result.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity.startActivityForResult(intent, 6640);
                    } else
                        Toast.makeText(startActivity, error, Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing differs from the results already shown, so going back reuses them
                    // rather than searching again.
                    startActivity.onBackPressed();
                }
                return;
            case 0:
                // The current values are captured so the dialog's selectors open on the present
                // choice.
                final int oldAdults = activity.searchParams.adults;
                final int oldChildren = activity.searchParams.children;
                final int oldInfants = activity.searchParams.infants;
                final int cabinClass = activity.searchParams.cabinClass;
                PassengerSelectorView passengerSelectorView = new PassengerSelectorView(activity);
                // The view is inflated against the selector for layout params but not attached,
                // and is then added explicitly with addView.
                View inflatedBinding = LayoutInflater.from(activity).inflate(R.layout.view_params, passengerSelectorView, false);
                passengerSelectorView.addView(inflatedBinding);
                // rootMissingId tracks lookups in the root layout and peopleMissingId those inside
                // i_people. Each is set just before its lookup, so the thrown message names the
                // first missing view at whichever level failed.
                int rootMissingId = R.id.i_people;
                View peopleView = ViewBindings.findChildViewById(inflatedBinding, R.id.i_people);
                if (peopleView != null) {
                    int peopleMissingId = R.id.layout_baby;
                    LinearLayout layoutBaby = (LinearLayout) ViewBindings.findChildViewById(peopleView, R.id.layout_baby);
                    if (layoutBaby != null) {
                        peopleMissingId = R.id.ns_baby;
                        NumberSelector nsBaby = (NumberSelector) ViewBindings.findChildViewById(peopleView, R.id.ns_baby);
                        if (nsBaby != null) {
                            peopleMissingId = R.id.ns_child;
                            NumberSelector nsChild = (NumberSelector) ViewBindings.findChildViewById(peopleView, R.id.ns_child);
                            if (nsChild != null) {
                                peopleMissingId = R.id.ns_man;
                                NumberSelector nsMan = (NumberSelector) ViewBindings.findChildViewById(peopleView, R.id.ns_man);
                                if (nsMan != null) {
                                    peopleMissingId = R.id.txt_baby;
                                    TextView txtBaby = (TextView) ViewBindings.findChildViewById(peopleView, R.id.txt_baby);
                                    if (txtBaby != null) {
                                        peopleMissingId = R.id.txt_baby_subtitle;
                                        TextView txtBabySubtitle = (TextView) ViewBindings.findChildViewById(peopleView, R.id.txt_baby_subtitle);
                                        if (txtBabySubtitle != null) {
                                            peopleMissingId = R.id.txt_child;
                                            TextView txtChild = (TextView) ViewBindings.findChildViewById(peopleView, R.id.txt_child);
                                            if (txtChild != null) {
                                                peopleMissingId = R.id.txt_child_subtitle;
                                                TextView txtChildSubtitle = (TextView) ViewBindings.findChildViewById(peopleView, R.id.txt_child_subtitle);
                                                if (txtChildSubtitle != null) {
                                                    peopleMissingId = R.id.txt_man;
                                                    TextView txtMan = (TextView) ViewBindings.findChildViewById(peopleView, R.id.txt_man);
                                                    if (txtMan != null) {
                                                        peopleMissingId = R.id.txt_man_subtitle;
                                                        TextView txtManSubtitle = (TextView) ViewBindings.findChildViewById(peopleView, R.id.txt_man_subtitle);
                                                        if (txtManSubtitle != null) {
                                                            PassengersBinding peopleBinding = new PassengersBinding((LinearLayout) peopleView, layoutBaby, nsBaby,
                                                                    nsChild, nsMan, txtBaby, txtBabySubtitle, txtChild,
                                                                    txtChildSubtitle, txtMan, txtManSubtitle);
                                                            // The class radio buttons are looked up in the root
                                                            // layout, not inside peopleView.
                                                            rootMissingId = R.id.rb_business;
                                                            RadioButton rbBusiness = (RadioButton) ViewBindings.findChildViewById(inflatedBinding, R.id.rb_business);
                                                            if (rbBusiness != null) {
                                                                rootMissingId = R.id.rb_economy;
                                                                RadioButton rbEconomy = (RadioButton) ViewBindings.findChildViewById(inflatedBinding, R.id.rb_economy);
                                                                if (rbEconomy != null) {
                                                                    passengerSelectorView.passangers = new ParamsBinding((LinearLayout) inflatedBinding, peopleBinding, rbBusiness, rbEconomy);
                                                                    // The selectors are preset from the captured search
                                                                    // params.
                                                                    nsMan.setValue(oldAdults);
                                                                    nsChild.setValue(oldChildren);
                                                                    nsBaby.setValue(oldInfants);
                                                                    passengerSelectorView.setSelectedClassIndex(cabinClass);
                                                                    passengerSelectorView.setManText(R.string.txt_man_count);
                                                                    passengerSelectorView.setManSubtitle(R.string.txt_man_count_subtitle);
                                                                    passengerSelectorView.setChildText(R.string.txt_child_count);
                                                                    passengerSelectorView.setChildSubtitle(R.string.txt_child_count_subtitle);
                                                                    passengerSelectorView.setBabyText(R.string.txt_baby_count);
                                                                    passengerSelectorView.setBabySubtitle(R.string.txt_baby_count_subtitle);
                                                                    // The button row is inflated without a parent and
                                                                    // stacked under the selector in a vertical
                                                                    // LinearLayout to form the dialog body.
                                                                    View dialogButtons = LayoutInflater.from(activity).inflate(R.layout.dialog_passenger_buttons, null);
                                                                    TextView btnClear = dialogButtons.findViewById(R.id.btn_clear);
                                                                    Button btnDone = dialogButtons.findViewById(R.id.btn_done);
                                                                    LinearLayout dialogLayout = new LinearLayout(activity);
                                                                    dialogLayout.setOrientation(LinearLayout.VERTICAL);
                                                                    dialogLayout.addView(passengerSelectorView);
                                                                    dialogLayout.addView(dialogButtons);
                                                                    DialogBuilder builder = new DialogBuilder(activity);
                                                                    builder.customView(dialogLayout);
                                                                    // Closing is left to the buttons; Done closes it
                                                                    // through InfantsConfirmListener's dismiss call.
                                                                    builder.autoDismiss = false;
                                                                    AlertDialogHolder dialog = new AlertDialogHolder(builder);
                                                                    btnClear.setOnClickListener(new ClickActionListener(passengerSelectorView, 2));
                                                                    btnDone.setOnClickListener(new InfantsConfirmListener(activity, passengerSelectorView, dialog));
                                                                    dialog.show();
                                                                    return;
                                                                }
                                                            }
                                                            // Reached when a class radio button is missing;
                                                            // rootMissingId names it.
                                                            throw new NullPointerException("Missing required view with ID: "
                                                                    .concat(inflatedBinding.getResources().getResourceName(rootMissingId)));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when a view inside i_people is missing; peopleMissingId names it.
                    throw new NullPointerException("Missing required view with ID: "
                            .concat(peopleView.getResources().getResourceName(peopleMissingId)));
                }
                // Reached when i_people itself is missing, since rootMissingId still holds
                // R.id.i_people.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(inflatedBinding.getResources().getResourceName(rootMissingId)));
        }
    }
}
