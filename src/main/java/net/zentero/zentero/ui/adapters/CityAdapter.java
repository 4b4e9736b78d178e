/*
 * Backs a list of cities with an optional title row on top. A nonzero titleMessage string resource
 * turns the title on; position 0 then shows that message through its own layout, and every later
 * position maps to mCities at position minus one. getItemViewType, getCount, getItem and getView
 * all apply the same one-row offset, so they must change together. Each city row shows its output
 * text with the part before the first '(' in bold, plus an airport name or a generic all-airports
 * label.
 */
package net.zentero.zentero.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.airobjects.City;

public class CityAdapter extends BaseAdapter {

    /**
     * Two view types let the list recycle title rows and city rows separately, so a convertView
     * handed to getView matches the layout of its row.
     */
    private static final int TYPE_TEMP_TITLE = 0;
    private static final int TYPE_TEMP = 1;
    private static final int TYPE_COUNT = 2;
    private List<City> mCities;
    private Context mContext;
    private boolean isTitleEnabled;
    private int mTitleMessage;

    public CityAdapter(Context context, List<City> temp, int titleMessage) {
        mCities = temp;
        mContext = context;
        mTitleMessage = titleMessage;
        // Zero means no title resource was given; every index offset below depends on this flag.
        isTitleEnabled = (mTitleMessage != 0);
    }

    @Override
    public int getItemViewType(int position) {
        return ((position == 0) && isTitleEnabled) ? TYPE_TEMP_TITLE : TYPE_TEMP;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View res = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TEMP_TITLE:
                if (view == null) {
                    view = View.inflate(mContext, R.layout.listitem_city_title, null);
                }
                TextView text = (TextView) view.findViewById(R.id.textView);
                text.setText(mTitleMessage);
                res = view;
                break;
            case TYPE_TEMP:
                if (view == null) {
                    view = View.inflate(mContext, R.layout.listitem_city, null);
                }
                // With a title, position 3 reads mCities.get(2).
                City city = mCities.get(isTitleEnabled ? position - 1 : position);
                TextView txtName = (TextView) view.findViewById(R.id.textView);
                String name = city.getOutput();
                SpannableStringBuilder sb = new SpannableStringBuilder(name);
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                // For an output of "Paris (PAR)" the span covers indices 0 to 6, bolding "Paris ";
                // the end comes from indexOf, so the output is expected to contain '('.
                sb.setSpan(bss, 0, name.indexOf('('), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                txtName.setText(sb);
                TextView txtAirport = (TextView) view.findViewById(R.id.txt_airport);
                String airport = city.getAirportName();
                // Null, empty and the literal text "null" all fall back to the all-airports label.
                if (airport != null) {
                    if ((airport.length() == 0) || (airport.equals("null"))) {
                        airport = mContext.getResources().getString(R.string.txt_all_airports);
                    }
                } else {
                    airport = mContext.getResources().getString(R.string.txt_all_airports);
                }
                txtAirport.setText(airport);
                res = view;
                break;
        }
        return res;
    }

    @Override
    public int getCount() {
        // Three cities with a title give four rows; a null list gives none.
        return (mCities == null) ? 0 : ((isTitleEnabled) ? mCities.size() + 1 : mCities.size());
    }

    @Override
    public Object getItem(int position) {
        // The title row has no backing item and yields null.
        return isTitleEnabled ? ((position == 0) ? null : mCities.get(position - 1)) : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
