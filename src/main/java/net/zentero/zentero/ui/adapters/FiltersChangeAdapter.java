/*
 * Feeds a filter list of connection options keyed by integers, each row a checkbox labeled through
 * StringHelper.convertDelaysToString. A toggle writes into the params' changes map. It then tells
 * the general OnFiltersChangeListener and, after that, the changes listener, which receives the
 * current only-direct-flights flag.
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
import net.zentero.zentero.utils.StringHelper;

public class FiltersChangeAdapter extends BaseFiltersAdapter {

    /**
     * The map comes from the params: keys are the option numbers and values say whether each
     * option is enabled. The row count is its size, and there is no select-all row.
     */
    private Map<Integer,Boolean> mAvailableChanges;
    private FiltersAdapter.OnChangesFilterListener mChangesListener;
    public FiltersChangeAdapter(Context mContext, FiltersParams mParams,
                                OnFiltersChangeListener listener,
                                FiltersAdapter.OnChangesFilterListener changesListener) {
        super(mContext, mParams, listener);
        mAvailableChanges = mParams.getAvailableChanges();
        mChangesListener = changesListener;
    }

    @Override
    public int getCount() {
        return mAvailableChanges.size();
    }

    @Override
    public Object getItem(int position) {
        return mAvailableChanges.keySet().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each time, so setChecked below runs before any listener exists.
        View view = View.inflate(mContext, R.layout.listitem_child, null);
        TextView label = (TextView) view.findViewById(R.id.txt_change_label);
        final CheckBox check = (CheckBox) view.findViewById(R.id.check_change);

        // getItem returns a boxed key from the key set, in iteration order, and it is unboxed
        // here.
        final int item = (Integer) getItem(position);
        label.setText(StringHelper.convertDelaysToString(mContext, item, true));
        label.setTextColor(mAvailableChanges.get(item) ? Color.BLACK : Color.GRAY);
        check.setChecked(mAvailableChanges.get(item));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looks the key up again by position instead of reusing item; both give the same
                // key as long as the map is unchanged.
                mAvailableChanges.put((Integer) getItem(position), isChecked);
                mListener.onFiltersChanged(mParams);
                // This second notification is sent after the map update and passes the params'
                // current only-direct-flights flag to the changes listener.
                mChangesListener.onFilterChangesChanged(mParams.isOnlyDirectFlightsEnabled());
            }
        });
        return view;
    }
}
