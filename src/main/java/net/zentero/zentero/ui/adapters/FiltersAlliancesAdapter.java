/*
 * Feeds a filter list of airline alliances, kept as a name-to-enabled map in FiltersParams, with
 * an optional leading "select all" row. Toggling a data row writes the new flag into that same
 * map. Toggling the select-all row calls setAllAlliances instead. Either way the
 * OnFiltersChangeListener is then notified with the params.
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
import net.zentero.zentero.utils.Helper;

public class FiltersAlliancesAdapter extends BaseFiltersAdapter {
    /**
     * Keys are alliance names and values say whether each alliance passes the filter. The map
     * comes from the params, so the puts below change the shared filter state.
     */
    private Map<String, Boolean> mAvailableAlliances;
    private boolean isSelectAllEnabled;

    public FiltersAlliancesAdapter(Context mContext, FiltersParams mParams, OnFiltersChangeListener listener) {
        super(mContext, mParams, listener);
        mAvailableAlliances = mParams.getAvailableAlliances();
        isSelectAllEnabled = mParams.isSelectAllAlliancesEnabled();
    }

    @Override
    public int getCount() {
        return mParams.getAvailableAlliancesSize();
    }

    @Override
    public Object getItem(int position) {
        // Returns a key, not a value, in the map's iteration order.
        return mAvailableAlliances.keySet().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each time, so the new checkbox has no listener when setChecked
        // runs.
        View view = View.inflate(mContext, R.layout.listitem_child, null);
        TextView label = (TextView) view.findViewById(R.id.txt_change_label);
        final CheckBox check = (CheckBox) view.findViewById(R.id.check_change);
        // Any exception while binding is logged, and the row is still returned, possibly half
        // filled.
        try {
            if (position == 0 && isSelectAllEnabled) {
                label.setText(R.string.txt_select_all);
                check.setChecked(mParams.isAllAlliancesEnabled());
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                        mParams.setAllAlliances(enabled);
                        mListener.onFiltersChanged(mParams);
                    }
                });
            } else {
                // The select-all row shifts the data by one, so position 1 maps to key 0.
                final String item = (String) getItem(isSelectAllEnabled ? position - 1 : position);
                // The literal key "null" is shown under the localized "other" label rather than as
                // its own text.
                label.setText(item.equals("null") ? mContext.getString(R.string.txt_alliances_other) : item);
                // This unboxes the stored Boolean, so a missing or null value throws and falls
                // into the catch below.
                label.setTextColor(mAvailableAlliances.get(item) ? Color.BLACK : Color.GRAY);
                check.setChecked(mAvailableAlliances.get(item));
                final String finalItem = item;
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mAvailableAlliances.put(finalItem, isChecked);
                        mListener.onFiltersChanged(mParams);
                    }
                });
            }
        } catch (Exception e) {
            Helper.printException(e);
        }
        return view;
    }
}
