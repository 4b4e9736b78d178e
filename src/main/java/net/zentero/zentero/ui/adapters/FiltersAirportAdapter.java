/*
 * Feeds a filter list of airports in up to two sections, border airports and then delay airports.
 * Each section opens with a bold title row and can be followed by a "select all" row.
 * getItemViewType sorts a position into one of four row kinds, getView binds that kind, and
 * getItem turns a row position into an index of the matching map's values. The delay section is
 * left out of the count while only direct flights are enabled. Checkbox changes write into the
 * shared FiltersParams, or into the Airport it holds, and then notify the OnFiltersChangeListener.
 */
package net.zentero.zentero.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.zentero.zentero.OnFiltersChangeListener;
import net.zentero.zentero.R;
import net.zentero.zentero.dao.FiltersParams;
import net.zentero.zentero.dao.airobjects.Airport;

public class FiltersAirportAdapter extends BaseFiltersAdapter {
    /**
     * These are the row kinds that getItemViewType returns and getView switches on.
     */
    private static final int TYPE_BORDER_TITLE = 0;
    private static final int TYPE_BORDER = 1;
    private static final int TYPE_DELAY_TITLE = 2;
    private static final int TYPE_DELAY = 3;
    /**
     * Both flags are read once in the constructor, so later changes to the params' select-all
     * settings are not seen by this adapter.
     */
    private boolean isSelectAllBorderEnabled, isSelectAllDelayEnabled;
    public FiltersAirportAdapter(Context mContext, FiltersParams mParams, OnFiltersChangeListener mListener) {
        super(mContext, mParams, mListener);
        isSelectAllBorderEnabled = mParams.isSelectAllBorderAirportsEnabled();
        isSelectAllDelayEnabled = mParams.isSelectAllDelayAirportsEnabled();
    }

    @Override
    public int getCount() {
        // Each section adds one title row to its reported size, and a null map drops the whole
        // section. For example, 3 border airports and 4 delay airports give 4 + 5 = 9 rows.
        int first = mParams.getAvailableBorderAirports() != null ? mParams.getAvailableBorderAirportsSize() + 1 : 0;
        int second =
                mParams.getAvailableDelayAirports() != null && !mParams.isOnlyDirectFlightsEnabled()
                        ? mParams.getAvailableDelayAirportsSize() + 1 : 0;
        return first + second;
    }

    @Override
    public Object getItem(int position) {
        // The border section covers positions 0 to borderSize, and the delay section starts right
        // after it.
        if (mParams.getAvailableBorderAirports() != null) {
            // Example with 3 border airports and select-all on in both sections: position 2 maps
            // to border index 0, position 5 is the delay select-all row, and position 6 maps to
            // delay index 6 - 3 - 2 - 1 = 0.
            return position < mParams.getAvailableBorderAirportsSize() + 1
                    ? mParams.getAvailableBorderAirports()
                        .values()
                        .toArray()[isSelectAllBorderEnabled ? position - 2 : position - 1]
                    : mParams.getAvailableDelayAirports()
                        .values()
                        .toArray()[
                        position - mParams.getAvailableBorderAirportsSize() - 2
                                - (isSelectAllDelayEnabled ? 1 : 0)
                        ];
        } else {
            // Without border airports, only the delay title sits ahead of the data, plus the
            // select-all row when it is enabled.
            return mParams.getAvailableDelayAirports().values().toArray()[isSelectAllDelayEnabled ? position - 2
                    : position - 1];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a title, for whichever section comes first.
        if (position == 0) {
            return mParams.getAvailableBorderAirports() != null ? TYPE_BORDER_TITLE : TYPE_DELAY_TITLE;
        }
        if (mParams.getAvailableBorderAirports() != null) {
            if (position < mParams.getAvailableBorderAirportsSize() + 1) {
                return TYPE_BORDER;
            } else if (position == mParams.getAvailableBorderAirportsSize() + 1) {
                return TYPE_DELAY_TITLE;
            }
        }
        // Every other row belongs to the delay section, including every row after position 0 when
        // there is no border map.
        return TYPE_DELAY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the other filter adapters, this one recycles rows, so each binding step must
        // reset any state left behind by a previous row.
        if (convertView == null) convertView = View.inflate(mContext, R.layout.listitem_child, null);
        final TextView label = (TextView) convertView.findViewById(R.id.txt_change_label);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.check_change);
        int itemType = getItemViewType(position);

        switch (itemType) {
            case TYPE_BORDER_TITLE:
                label.setTypeface(null, Typeface.BOLD);
                check.setVisibility(View.GONE);
                label.setText(R.string.txt_airports_border);
                break;
            case TYPE_BORDER:
                if (position == 1 && isSelectAllBorderEnabled) {
                    label.setText(R.string.txt_select_all);
                    // Detaching the old listener first keeps setChecked from firing a listener
                    // that is still bound to whatever row this view showed before.
                    check.setOnCheckedChangeListener(null);
                    check.setChecked(mParams.isAllBorderAirportsEnabled());
                    check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                            mParams.setAllBorderAirports(enabled);
                            mListener.onFiltersChanged(mParams);
                        }
                    });
                    break;
                }
                inflateAirport(position,itemType,label,check);
                break;
            case TYPE_DELAY_TITLE:
                label.setTypeface(null, Typeface.BOLD);
                check.setVisibility(View.GONE);
                label.setText(R.string.txt_airports_delay);
                break;
            case TYPE_DELAY:
                // The delay select-all row is the first row after the delay title. That is
                // position borderSize + 2 when border airports exist, or position 1 when they do
                // not.
                if ((mParams.getAvailableBorderAirports() != null
                        && position == mParams.getAvailableBorderAirportsSize() + 2
                        && isSelectAllDelayEnabled)
                        || (mParams.getAvailableBorderAirports() == null
                        && position == 1 && isSelectAllDelayEnabled)) {
                    label.setText(R.string.txt_select_all);
                    check.setOnCheckedChangeListener(null);
                    check.setChecked(mParams.isAllDelayAirportsEnabled());
                    check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                            mParams.setAllDelayAirports(enabled);
                            mListener.onFiltersChanged(mParams);
                        }
                    });
                    break;
                }
                inflateAirport(position, itemType, label, check);
                break;
            default: break;
        }
        return convertView;
    }

    /**
     * Binds one airport data row. The type argument decides whether the only-direct-flights
     * gray-out applies.
     */
    private void inflateAirport(int position, int type, TextView label, CheckBox check) {
        final Airport item = (Airport) getItem(position);
        label.setText(item.getName());
        label.setTextColor(item.isEnabled() ? Color.BLACK : Color.GRAY);
        // The same listener reset as for the select-all rows, needed because this view may be
        // recycled.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isEnabled());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setEnabled(isChecked);
                mListener.onFiltersChanged(mParams);
            }
        });
        // This runs after the enabled/disabled color is set, so while only direct flights are
        // enabled, delay airports are gray whatever their own state.
        if (type == TYPE_DELAY && mParams.isOnlyDirectFlightsEnabled()) {
            label.setTextColor(Color.GRAY);
        }
    }
}
