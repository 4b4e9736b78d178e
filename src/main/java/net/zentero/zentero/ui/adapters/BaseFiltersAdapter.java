/*
 * Holds the context, shared FiltersParams and change listener that filter list adapters need, so
 * subclasses can read and update the same filter state.
 */
package net.zentero.zentero.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import net.zentero.zentero.OnFiltersChangeListener;
import net.zentero.zentero.dao.FiltersParams;

public abstract class BaseFiltersAdapter extends BaseAdapter {

	protected Context mContext;
	protected FiltersParams mParams;
	protected OnFiltersChangeListener mListener;
	
	public BaseFiltersAdapter(Context context, FiltersParams params, 
								OnFiltersChangeListener listener) {
		mContext = context;
		mParams = params;
		mListener = listener;
	}
	
}
