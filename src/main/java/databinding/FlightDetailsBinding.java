/*
 * Holds one flight-leg row's views as fields, so the details list can set the airline image and
 * name, the delay, the flight duration and the start and finish city and date texts directly.
 * getRoot returns the row's LinearLayout.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of listitem_flight_details: one flight leg of the details screen.
 */
public final class FlightDetailsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView imageAirline;
    public final TextView txtAirline;
    public final TextView txtDelay;
    public final TextView txtFlightDuration;
    public final TextView txtGoFinishCity;
    public final TextView txtGoFinishDate;
    public final TextView txtGoStartCity;
    public final TextView txtGoStartDate;

    /**
     * After rootView, the parameters follow the fields' alphabetical order. Passing two TextViews
     * in swapped order still compiles but fills the wrong label, so callers must keep this order.
     */
    public FlightDetailsBinding(LinearLayout rootView, ImageView imageAirline, TextView txtAirline,
                                TextView txtDelay, TextView txtFlightDuration, TextView txtGoFinishCity,
                                TextView txtGoFinishDate, TextView txtGoStartCity, TextView txtGoStartDate) {
        this.rootView = rootView;
        this.imageAirline = imageAirline;
        this.txtAirline = txtAirline;
        this.txtDelay = txtDelay;
        this.txtFlightDuration = txtFlightDuration;
        this.txtGoFinishCity = txtGoFinishCity;
        this.txtGoFinishDate = txtGoFinishDate;
        this.txtGoStartCity = txtGoStartCity;
        this.txtGoStartDate = txtGoStartDate;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
