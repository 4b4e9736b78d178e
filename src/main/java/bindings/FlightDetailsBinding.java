/*
 * Holds the views of one multi-city leg row, handed in by the caller. The origin and destination
 * blocks, layoutFrom and layoutWhere, each have a city name text and an IATA code text. The row
 * also holds the date text and the remove icon. getRoot returns the row's RelativeLayout.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of listitem_multicity: one multi-city leg with its cities, date and remove button.
 */
public final class FlightDetailsBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final RelativeLayout layoutFrom;
    public final RelativeLayout layoutWhere;
    public final TextView txtDate;
    public final ImageView imageRemove;
    public final TextView txtFromCity;
    public final TextView txtFromIata;
    public final TextView txtWhereCity;
    public final TextView txtWhereIata;

    /**
     * Five TextView parameters appear together, the date and then the origin's and destination's
     * city and code, so a swapped pair compiles. The argument order must match the intended fields
     * exactly.
     */
    public FlightDetailsBinding(RelativeLayout rootView, RelativeLayout layoutFrom, RelativeLayout layoutWhere,
            TextView txtDate, ImageView imageRemove, TextView txtFromCity, TextView txtFromIata,
            TextView txtWhereCity, TextView txtWhereIata) {
        this.rootView = rootView;
        this.layoutFrom = layoutFrom;
        this.layoutWhere = layoutWhere;
        this.txtDate = txtDate;
        this.imageRemove = imageRemove;
        this.txtFromCity = txtFromCity;
        this.txtFromIata = txtFromIata;
        this.txtWhereCity = txtWhereCity;
        this.txtWhereIata = txtWhereIata;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
