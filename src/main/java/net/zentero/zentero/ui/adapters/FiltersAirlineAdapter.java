/*
 * Feeds a filter list of airlines taken from a FiltersParams, one checkbox row per airline, with
 * an optional leading "select all" row. Each checkbox writes straight back into the shared
 * FiltersParams, or into the Airline object it holds. It then calls the OnFiltersChangeListener
 * with the same params, so the owner re-applies the filters after every toggle.
 */
package net.zentero.zentero.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Map;

import net.zentero.zentero.OnFiltersChangeListener;
import net.zentero.zentero.R;
import net.zentero.zentero.dao.FiltersParams;
import net.zentero.zentero.dao.airobjects.Airline;

public class FiltersAirlineAdapter extends BaseFiltersAdapter {
    /**
     * Read once from the params in the constructor. getItem indexes its values in the map's own
     * iteration order, so the rows follow that order.
     */
    private Map<String,Airline> mAvailableAirlines;
    private boolean isSelectAllEnabled;

    public FiltersAirlineAdapter(Context mContext, FiltersParams mParams, OnFiltersChangeListener listener) {
        super(mContext, mParams, listener);
        mAvailableAirlines = mParams.getAvailableAirlines();
        isSelectAllEnabled = mParams.isSelectAllAirlinesEnabled();
    }

    @Override
    public int getCount() {
        // The row count comes from the params rather than from the map size, so whatever the
        // params report decides how many rows the list asks for.
        return mParams.getAvailableAirlinesSize();
    }

    @Override
    public Object getItem(int position) {
        return mAvailableAirlines.values().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no earlier listener
        // is attached when setChecked runs below.
        View view = View.inflate(mContext, R.layout.listitem_child, null);
        final TextView label = (TextView) view.findViewById(R.id.txt_change_label);
        final CheckBox check = (CheckBox) view.findViewById(R.id.check_change);

        if (position == 0 && isSelectAllEnabled) {
            label.setText(R.string.txt_select_all);
            check.setChecked(mParams.isAllAirlinesEnabled());
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                    mParams.setAllAirlines(enabled);
                    mListener.onFiltersChanged(mParams);
                }
            });
        } else {
            // When the select-all row is present, the data is shifted by one: position 1 maps to
            // airline 0 and position 2 maps to airline 1.
            final Airline item = (Airline) getItem(isSelectAllEnabled ? position - 1 : position);
            label.setText(item.getName());
            // A disabled airline is drawn in gray as well as unchecked.
            label.setTextColor(item.isEnabled() ? Color.BLACK : Color.GRAY);
            check.setChecked(item.isEnabled());
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setEnabled(isChecked);
                    mListener.onFiltersChanged(mParams);
                }
            });
        }
        return view;

    }
}
