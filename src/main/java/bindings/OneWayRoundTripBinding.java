/*
 * Holds the start screen's route block for one-way and round-trip searches, with every view passed
 * in by the caller. It keeps the origin and destination blocks with their city and IATA texts, and
 * the swap image inside its own layout. It also keeps the outbound and return date texts and the
 * layoutGoBack container. getRoot returns the LinearLayout.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of view_start_oneway_roundtrip: the cities, the swap button and the two dates of
 * the one-way and round-trip pages.
 */
public final class OneWayRoundTripBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView imageReverse;
    public final RelativeLayout layoutFrom;
    public final LinearLayout layoutGoBack;
    public final LinearLayout layoutReverse;
    public final RelativeLayout layoutWhere;
    public final TextView txtFromCity;
    public final TextView txtFromIata;
    public final TextView txtGoBackDate;
    public final TextView txtGoDate;
    public final TextView txtWhereCity;
    public final TextView txtWhereIata;

    /**
     * layoutGo is given by the caller and not kept: the caller holds it itself.
     */
    public OneWayRoundTripBinding(LinearLayout rootView, ImageView imageReverse, RelativeLayout layoutFrom,
            LinearLayout layoutGo, LinearLayout layoutGoBack, LinearLayout layoutReverse, RelativeLayout layoutWhere,
            TextView txtFromCity, TextView txtFromIata, TextView txtGoBackDate, TextView txtGoDate,
            TextView txtWhereCity, TextView txtWhereIata) {
        // The arguments must follow the parameter order exactly: txtGoBackDate comes before
        // txtGoDate, and each city text comes before its IATA text. All six texts are TextViews,
        // so a swap compiles but fills the wrong view.
        this.rootView = rootView;
        this.imageReverse = imageReverse;
        this.layoutFrom = layoutFrom;
        this.layoutGoBack = layoutGoBack;
        this.layoutReverse = layoutReverse;
        this.layoutWhere = layoutWhere;
        this.txtFromCity = txtFromCity;
        this.txtFromIata = txtFromIata;
        this.txtGoBackDate = txtGoBackDate;
        this.txtGoDate = txtGoDate;
        this.txtWhereCity = txtWhereCity;
        this.txtWhereIata = txtWhereIata;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
