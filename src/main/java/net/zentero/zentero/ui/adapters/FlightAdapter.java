/*
 * Supplies FlightView rows for a list of search results, one per enabled ticket in the
 * SearchResult. getView hands each flight to the view, together with the main airline name of its
 * outbound and return legs. update swaps in a new result and currency and refreshes the list;
 * clear empties it. A row view is reused whenever the list passes one back.
 */
package net.zentero.zentero.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.zentero.zentero.dao.SearchResult;
import net.zentero.zentero.dao.airobjects.Flight;
import net.zentero.zentero.dao.airobjects.Ticket;
import net.zentero.zentero.ui.views.FlightView;
import net.zentero.zentero.utils.Helper;

/**
 * Flights ListView Adapter
 */
public class FlightAdapter extends BaseAdapter {
    private Context mContext;
    private String mCurrency;
    private SearchResult mResult;

    /**
     * Flights adapter constructor
     * @param context object
     * @param result object
     * @param currency string
     */
    public FlightAdapter(Context context, SearchResult result, String currency) {
        mContext = context;
        mResult = result;
        mCurrency = currency;
    }

    @Override
    public int getCount() {
        // A null result, as left by clear, gives an empty list.
        return mResult == null ? 0 : mResult.getEnabledTicketsSize();
    }

    @Override
    public Object getItem(int i) {
        // Indexes only the enabled tickets, so positions follow the filtered result rather than
        // the full one.
        return mResult.getEnabledTicketByIndex(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        // Uses the recycled row when the list passes one; otherwise a new view is built with the
        // current currency.
        FlightView flightView = (FlightView) view;
        if (flightView == null) {
            flightView = new FlightView(mContext, mCurrency);
        }
        /**
         * Checking for usual filghts or flights with return
         */
        try {
            Flight flight = (Flight) getItem(i);
            String airlineNameDirect = getMainAirlineName(flight.getDirect_flights());
            // The return-leg name stays null for flights with no return tickets.
            flightView.setFlight(
                    flight,
                    airlineNameDirect,
                    flight.getReturn_flights() == null ? null :
                            getMainAirlineName(flight.getReturn_flights())
            );
        } catch (NullPointerException e) {
            Helper.printException(e);
            // A null anywhere in the flight data leaves this row as an empty new view instead of
            // crashing the list.
            flightView = new FlightView(mContext, mCurrency);
        }
        return flightView;
    }

    /**
     * Method for determining main airline name if flight contains several
     * @param tickets flights
     * @return airline's name or null
     */
    private String getMainAirlineName(ArrayList<Ticket> tickets) {
        // With a single ticket, its airline is the main one.
        if (tickets.size() == 1)
            return mResult.getAirlineNameByIata(tickets.get(0).getAirline());
        else {
            // With several tickets, a name is returned only when every ticket has the first
            // ticket's airline code. For example, codes X, X give X's name, and X, Y give null.
            String airline = tickets.get(0).getAirline();
            boolean isAirlineSigle = true;
            for (int i = 1; i < tickets.size(); i++) {
                if (!tickets.get(i).getAirline().equals(airline)) {
                    isAirlineSigle = false;
                    break;
                }
            }
            return isAirlineSigle ? mResult.getAirlineNameByIata(airline) : null;
        }
    }

    public void update(SearchResult result, String currency) {
        mResult = result;
        mCurrency = currency;
        // The currency is also set on FlightView through its static setter before the list
        // redraws.
        FlightView.setCurrency(mContext, mCurrency);
        notifyDataSetChanged();
    }

    public void clear() {
        // With the result dropped, getCount returns 0 and the redraw empties the list.
        mResult = null;
        notifyDataSetChanged();
    }
}
