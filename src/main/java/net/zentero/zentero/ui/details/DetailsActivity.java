/*
 * Shows the details of one flight chosen from the filtered results, along with a summary of the
 * search: dates, passengers and cabin. onCreate finds the passed flight in FlightFilterManager's
 * filtered list and sets a title cached per search id. It then fills the summary from the search
 * params and calls startTimer, either right away when results are ready or later on a
 * FlightLoadedEvent from the bus. The bus registration made in onCreate is undone in onDestroy.
 * reload returns result 1 to the caller and closes.
 */
package net.zentero.zentero.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.squareup.otto.Subscribe;

import app.details.list.DetailsListener;

import app.events.EventBus;
import app.events.FlightLoadedEvent;

import app.ui.BaseActivity;
import app.ui.CountdownActivity;


import bindings.DetailsBinding;

import databinding.FrameLayoutBinding;

import locale.Formatters;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

public class DetailsActivity extends CountdownActivity implements DetailsListener {
    /**
     * This holds the matching item from the filtered list, not the copy parcelled into the intent.
     */
    public Flight flight;
    /**
     * Set right after registering on the bus, so onDestroy unregisters only when registration
     * happened; the no-session exit leaves it false.
     */
    public boolean busRegistered = false;
    /**
     * A static title cache shared by all instances, together with the search id it was built for.
     */
    public static String cachedTitle;
    public static String cachedKey;
    
    @Override public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_details, null, false);
        // missingId advances before each lookup so the exception names the first absent view.
        // details_passengers_class_layout is checked but not kept, and layout_refresh1 is wrapped
        // in a FrameLayoutBinding.
        int missingId = R.id.details_class;
        TextView detailsClass = (TextView) ViewBindings.findChildViewById(view, R.id.details_class);
        if (detailsClass != null) {
            missingId = R.id.details_dates;
            TextView detailsDates = (TextView) ViewBindings.findChildViewById(view, R.id.details_dates);
            if (detailsDates != null) {
                missingId = R.id.details_info_layout;
                LinearLayout detailsInfoLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.details_info_layout);
                if (detailsInfoLayout != null) {
                    missingId = R.id.details_passengers;
                    TextView detailsPassengers = (TextView) ViewBindings.findChildViewById(view, R.id.details_passengers);
                    if (detailsPassengers != null) {
                        missingId = R.id.details_passengers_class_layout;
                        if (ViewBindings.findChildViewById(view, R.id.details_passengers_class_layout) != null) {
                            missingId = R.id.layout_refresh1;
                            View refreshView = ViewBindings.findChildViewById(view, R.id.layout_refresh1);
                            if (refreshView != null) {
                                FrameLayoutBinding layoutRefresh = new FrameLayoutBinding((FrameLayout) refreshView, 3);
                                return new DetailsBinding((RelativeLayout) view, detailsClass, detailsDates,
                                        detailsInfoLayout, detailsPassengers, layoutRefresh);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {

        // Every early exit still calls super.onCreate before finish.
        if (BaseActivity.isSessionMissing()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // Registration comes before the extras are checked, so the later early exits leave
        // busRegistered true and onDestroy still unregisters.
        EventBus.bus.register(this);
        busRegistered = true;

        final Intent intent = getIntent();
        // The extra only serves as a key for the lookup; the screen works with the list item that
        // equals it.
        final Flight selectedFlight = intent.getParcelableExtra("extra_flight");
        if (selectedFlight == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // the last matching flight of the current list is taken
        final List<Flight> items = new ArrayList<>(FlightFilterManager.getInstance().filteredFlights);
        for (Flight item : items) {
            if (item.equals(selectedFlight)) {
                flight = item;
            }
        }

        // A flight that is no longer in the filtered list closes the screen.
        if (flight == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // searchId must not be null. The title is rebuilt only when nothing is cached yet or the
        // query changed.
        final String key = FlightFilterManager.getInstance().searchId;

        // Example: opening for search id a builds the title, reopening with a reuses it, and
        // opening with b rebuilds it.
        if (cachedTitle == null || !key.equals(cachedKey)) {
            cachedTitle = Formatters.formatRouteCities(FlightFilterManager.getInstance().searchParams);
            cachedKey = key;
        }

        // The title is set before super.onCreate is called.
        setTitle(cachedTitle);

        super.onCreate(savedInstanceState);

        // информация о запросе
        final SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
        // Without search params the summary block is hidden, and its dates, passengers and cabin
        // stay unset.
        if (searchParams == null) {
            ((DetailsBinding) binding).detailsInfoLayout.setVisibility(View.GONE);
        } else {
            ((DetailsBinding) binding).detailsInfoLayout.setVisibility(View.VISIBLE);

            String dates;
            // A trip type with fewer segments than it needs, or a null segment list, leaves the
            // dates empty. For example, ROUNDTRIP with one segment.
            try {
                switch (searchParams.tripType) {
                    case ONEWAY:
                        dates = Formatters.formatDate(searchParams.segments.get(0).departureDate);
                        break;
                    case ROUNDTRIP:
                        dates = Formatters.formatDate(searchParams.segments.get(0).departureDate) + " - " + Formatters.formatDate(searchParams.segments.get(1).departureDate);
                        break;
                    // MULTICITY joins every segment date with " - ", so three segments give "d1 -
                    // d2 - d3".
                    case MULTICITY:
                        final StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < searchParams.segments.size(); i++) {
                            if (i > 0) builder.append(" - ");
                            builder.append(Formatters.formatDate(searchParams.segments.get(i).departureDate));
                        }
                        dates = builder.toString();
                        break;
                    default:
                        dates = "";
                        break;
                }
            } catch (IndexOutOfBoundsException | NullPointerException error) {
                dates = "";
            }

            ((DetailsBinding) binding).detailsDates.setText(dates);

            // Adults are always listed, even when there are 0; children and infants appear only
            // when above zero, each after ", ". Example: adults 2, children 0, infants 1 gives "2
            // " plus the adult word, then ", 1 " plus the infant word. getQuantityString picks
            // each word's plural form from its count.
            final SpannableStringBuilder passengers = new SpannableStringBuilder();
            final String adults = getResources().getQuantityString(R.plurals.txt_adult, searchParams.adults);
            passengers.append(String.valueOf(searchParams.adults)).append(" ").append(adults);
            if (searchParams.children > 0) {
                passengers.append(", ");
                final String children = getResources().getQuantityString(R.plurals.txt_child, searchParams.children);
                passengers.append(String.valueOf(searchParams.children)).append(" ").append(children);
            }
            if (searchParams.infants > 0) {
                passengers.append(", ");
                final String infants = getResources().getQuantityString(R.plurals.txt_infant, searchParams.infants);
                passengers.append(String.valueOf(searchParams.infants)).append(" ").append(infants);
            }
            ((DetailsBinding) binding).detailsPassengers.setText(passengers);

            NumberFormat numberFormat = Formatters.NUMBER_FORMAT;
            // cabinClass 0 shows economy, and any other value shows business.
            String cabin = " • " + getResources().getString(searchParams.cabinClass == 0 ? R.string.economy : R.string.business);
            ((DetailsBinding) binding).detailsClass.setText(cabin);
        }

        // If results are already loaded the timer starts now; otherwise onFlightLoaded starts it
        // when the event arrives.
        if (FlightFilterManager.getInstance().ready) {
            startTimer();
        }
    }

    /**
     * Result 1 tells the caller to reload, and then the screen closes.
     */
    @Override public final void reload() {
        setResult(1);
        finish();
    }

    /**
     * The overlay is the root of the included refresh layout.
     */
    @Override public final FrameLayout getOverlayView() {
        return ((DetailsBinding) binding).layoutRefresh.rootLayout;
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 from request 2621 is passed on through reload, so a reload request reaches
        // this screen's caller too.
        if (requestCode == 2621 && resultCode == 1) {
            reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unregisters only when onCreate got as far as the bus registration.
     */
    @Override public final void onDestroy() {
        if (busRegistered) {
            EventBus.bus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Called by the bus on a FlightLoadedEvent while this screen is registered.
     */
    @Subscribe public void onFlightLoaded(FlightLoadedEvent event) {
        startTimer();
    }
}
