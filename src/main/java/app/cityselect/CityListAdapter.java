/*
 * Feeds the city list. When titleRes is non-zero, a title row sits at position 0 and shifts every
 * city down by one. Each city row shows the display name with the part before '(' in bold, then a
 * second line holding either the airport name or the all-airports label. Text matching the filter
 * is tinted with the blue highlight color.
 */
package app.cityselect;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ItemListAdapter;

import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.models.City;

public final class CityListAdapter extends ItemListAdapter {
    public final Context context;
    /**
     * Current search text; highlighting is skipped while it is null or empty.
     */
    public String filter;
    public final int highlightColor;
    public int titleRes;
    /**
     * Fixed at construction from titleRes, so every position shift below follows it.
     */
    public boolean showHeader;

    public CityListAdapter(Context context, int titleRes) {
        this.context = context;
        this.titleRes = titleRes;
        boolean hasTitle = false;
        if (titleRes != 0) {
            hasTitle = true;
        }
        this.showHeader = hasTitle;
        this.highlightColor = context.getResources().getColor(R.color.blue);
    }

    /**
     * Spans every case-insensitive occurrence of query, but runs only when the field filter is
     * non-empty.
     */
    public final void highlightMatches(String displayName, SpannableStringBuilder ssb, String query) {
        if (!TextUtils.isEmpty(this.filter)) {
            // If a span would end past the text, IndexOutOfBoundsException stops the highlighting
            // and keeps the spans already set.
            try {
                ForegroundColorSpan colorSpan =
                            new ForegroundColorSpan(highlightColor);
                    int start = 0;
                    // Scans the lower-cased text from start and jumps past each match. For "Paris
                    // (PAR)" and query "par" it finds index 0, then 7, and spans [0,3) and [7,10).
                    while (start < displayName.length()) {
                        int index =
                                    displayName.toLowerCase().indexOf(query.toLowerCase(), start);
                        if (index != -1) {
                            ssb.setSpan(new ForegroundColorSpan(highlightColor), index,
                                    index + query.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            start = index + query.length();
                        } else {
                            break;
                        }
                    }

            } catch (IndexOutOfBoundsException ignore) {

            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and the header is not shown then either.
        if (items == null) {
            return 0;
        } else {
            // One extra position for the title row, so 5 cities give a count of 6.
            return showHeader ? items.size() + 1 : items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // With a header, position 0 has no item and position n maps to items[n-1].
        return showHeader ? (position == 0 ? null : items.get(position - 1)) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title row and type 1 is a city row.
        return position == 0 && showHeader ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, a recycled convertView always comes from a row of the same type, so
        // the casts and findViewById calls below find their views.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.listitem_city_title,
                            null);
                }
                ((TextView) convertView.findViewById(R.id.textView)).setText(
                        titleRes);
                return convertView;
            case 1:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.listitem_city,
                            null);
                }
                // The same shift as getItem, so position 1 shows items[0] when a header is
                // present.
                City city = (City) items
                        .get(showHeader ?
                                position - 1 : position);
                TextView txtCity = convertView.findViewById(R.id.textView);
                String displayName = city.getDisplayName();
                SpannableStringBuilder ssb = new SpannableStringBuilder(displayName);
                // Bolds up to the first '('; for "Paris (PAR)" this bolds "Paris ".
                ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, displayName.indexOf('('), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                // Name matches are highlighted only without a header; the airport name is
                // highlighted in both cases.
                if (!showHeader) {
                    highlightMatches(displayName, ssb, filter);
                }
                txtCity.setText(ssb);
                TextView txtAirport = convertView.findViewById(R.id.txt_airport);
                ImageView imgAirport = convertView.findViewById(R.id.icon_airport);
                // Cities with no airport name show the all-airports label instead of one.
                if (city.isCountryMissing()) {
                    txtAirport.setText(R.string.txt_all_airports);
                    imgAirport.setImageResource(R.drawable.ic_place);
                    imgAirport.setVisibility(View.VISIBLE);
                } else {
                    // Highlights within extraInfo use the same filter as the city name.
                    String airportName = city.extraInfo;
                    ssb = new SpannableStringBuilder(airportName);
                    highlightMatches(airportName, ssb, filter);
                    txtAirport.setText(ssb);
                    imgAirport.setImageResource(R.drawable.ic_airport);
                    imgAirport.setVisibility(View.VISIBLE);
                }
                return convertView;
        }
        // Only reached for a view type other than 0 or 1.
        return null;
    }
}
