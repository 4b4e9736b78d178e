/*
 * Base screen for month calendar activities: on create it registers with the event bus, finishes
 * early when the session is missing, and otherwise takes the shared search params to show a route
 * subtitle; onDestroy unregisters.
 */
package app.monthcalendar;

import android.os.Bundle;

import flights.SearchRequest;

import locale.Formatters;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

import app.events.EventBus;
import app.ui.BaseActivity;
import app.ui.ViewBindingActivity;

public abstract class MonthCalendarBaseActivity extends ViewBindingActivity {

    public SearchParams searchParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the session check, as onDestroy unregisters either way; each calendar
        // takes CurrencyChangedEvent itself.
        EventBus.bus.register(this);

        // After finish() the rest of setup is skipped, so searchParams stays null for such an
        // instance.
        if (BaseActivity.isSessionMissing()) {
            finish();
            return;
        }

        setTitle(R.string.title_month_calendar);
        // The field refers to the same SearchParams object as FlightFilterManager, not a copy.
        searchParams = FlightFilterManager.getInstance().searchParams;
        getSupportActionBar().setSubtitle(buildTitle());
    }

    @Override
    public void onDestroy() {
        EventBus.bus.unregister(this);
        super.onDestroy();
    }

    /**
     * Builds origin and destination display names from the first segment with the separator from
     * Formatters.arrowFor between them; no segments or a null along the way yields an empty string
     * instead of an exception.
     */
    public final String buildTitle() {
        try {
            SearchRequest searchRequest = searchParams.segments.get(0);
            String params = searchRequest.origin.getDisplayName() + " " + Formatters.arrowFor(searchParams) + " " + searchRequest.destination.getDisplayName();
            return params;
        } catch (IndexOutOfBoundsException e) {
            return "";
        } catch (NullPointerException f) {
            return "";
        }

    }
}
