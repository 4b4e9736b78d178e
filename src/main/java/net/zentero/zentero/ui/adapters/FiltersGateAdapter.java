/*
 * Feeds the gate filter list. Two fixed rows toggle the airline-gate and mobile-gate flags, an
 * optional "select all" row follows, and then comes one row per gate. Each checkbox writes to the
 * shared FiltersParams, or to the Gate it holds, and then notifies the OnFiltersChangeListener
 * with the params.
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
import net.zentero.zentero.dao.airobjects.Gate;

public class FiltersGateAdapter extends BaseFiltersAdapter {
    /**
     * The map comes from the params, and getItem indexes its values in the map's iteration order.
     */
    private Map<Integer,Gate> mAvailableGates;
    private boolean isSelectAllEnabled;

    public FiltersGateAdapter(Context mContext, FiltersParams mParams,
                              OnFiltersChangeListener listener) {
        super(mContext, mParams, listener);
        mAvailableGates = mParams.getAvailableGates();
        isSelectAllEnabled = mParams.isSelectAllGatesEnabled();
    }

    @Override
    public int getCount() {
        // Adds two rows for the airline and mobile toggles on top of the size the params report.
        return mParams.getAvailableGatesSize() + 2;
    }

    @Override
    public Object getItem(int position) {
        return mAvailableGates.values().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each call, so no listener is attached when setChecked runs
        // below.
        View view = View.inflate(mContext, R.layout.listitem_child, null);
        TextView label = (TextView) view.findViewById(R.id.txt_change_label);
        final CheckBox check = (CheckBox) view.findViewById(R.id.check_change);

        // Positions 0 and 1 are fixed toggles that do not depend on the gate list.
        if (position == 0) {
            label.setText(R.string.txt_is_airline);
            check.setChecked(mParams.isGateAirline());
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mParams.setGateAirline(isChecked);
                    mListener.onFiltersChanged(mParams);
                }
            });
        } else if (position == 1) {
            label.setText(R.string.txt_is_mobile);
            check.setChecked(mParams.isGateMobile());
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mParams.setGateMobile(isChecked);
                    mListener.onFiltersChanged(mParams);
                }
            });
        } else if (position - 2 == 0 && isSelectAllEnabled) {
            label.setText(R.string.txt_select_all);
            check.setChecked(mParams.isAllGatesEnabled());
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                    mParams.setAllGates(enabled);
                    mListener.onFiltersChanged(mParams);
                }
            });
        } else {
            // Gate data starts at position 3 with a select-all row and at position 2 without one.
            // For example, position 4 maps to gate 1 with the row and to gate 2 without it.
            final Gate item = (Gate) getItem(isSelectAllEnabled ? position - 3 : position - 2);
            label.setText(item.getLabel());
            label.setTextColor(item.isEnabled() ? Color.BLACK : Color.GRAY);
            check.setChecked(item.isEnabled());
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Gate exposes enable and disable rather than a setter, so the checked flag
                    // picks which one to call.
                    if (isChecked)
                        item.enable();
                    else
                        item.disable();
                    mListener.onFiltersChanged(mParams);
                }
            });
        }

        return view;
    }
}
