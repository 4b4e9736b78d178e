/*
 * Wraps one multi-city segment row. The constructor looks up eight required child views (the from
 * and to layouts, the date text, the delete icon, and the city and IATA texts for both ends) and
 * packs them into a FlightDetailsBinding. The lookups run in a fixed order and stop at the first
 * view that is missing. The constructor then throws with that view's resource name.
 */
package app.cityselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import net.zentero.zentero.R;

import bindings.FlightDetailsBinding;

import session.report.BaseViewHolder;

public final class SearchFormViewHolder extends BaseViewHolder {
    public final FlightDetailsBinding binding;

    public SearchFormViewHolder(View view) {
        // missingId is set to each id just before that id is looked up, so when a check fails it
        // names exactly the view that was not found.
        int missingId = R.id.layout_from;
        RelativeLayout layoutFrom = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layout_from);
        if (layoutFrom != null) {
            missingId = R.id.layout_where;
            RelativeLayout layoutWhere = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layout_where);
            if (layoutWhere != null) {
                missingId = R.id.multicity_date;
                TextView txtDate = (TextView) ViewBindings.findChildViewById(view, R.id.multicity_date);
                if (txtDate != null) {
                    missingId = R.id.multicity_delete;
                    ImageView deleteView = (ImageView) ViewBindings.findChildViewById(view, R.id.multicity_delete);
                    if (deleteView != null) {
                        missingId = R.id.txt_from_city;
                        TextView txtFromCity = (TextView) ViewBindings.findChildViewById(view, R.id.txt_from_city);
                        if (txtFromCity != null) {
                            missingId = R.id.txt_from_iata;
                            TextView txtFromIata = (TextView) ViewBindings.findChildViewById(view, R.id.txt_from_iata);
                            if (txtFromIata != null) {
                                missingId = R.id.txt_where_city;
                                TextView txtWhereCity = (TextView) ViewBindings.findChildViewById(view, R.id.txt_where_city);
                                if (txtWhereCity != null) {
                                    missingId = R.id.txt_where_iata;
                                    TextView txtWhereIata = (TextView) ViewBindings.findChildViewById(view, R.id.txt_where_iata);
                                    if (txtWhereIata != null) {
                                        // The root view is cast to RelativeLayout, so the row
                                        // layout's root has to be one.
                                        this.binding = new FlightDetailsBinding((RelativeLayout) view, layoutFrom, layoutWhere,
                                                txtDate, deleteView, txtFromCity, txtFromIata, txtWhereCity, txtWhereIata);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if layout_from and layout_where are found but multicity_date is not, missingId
        // is still R.id.multicity_date and the message ends with that resource's full name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
