/*
 * Drives an expandable list of flight-search filters, one collapsible group per filter with a
 * single child holding either a range seek bar or a nested list of options. mFiltersEnabled marks
 * which filter kinds apply to the current search result; getGroupCount counts the enabled ones and
 * getRealGroupPosition turns each visible position back into a GROUP_POSITION_ constant, which
 * getGroupView and getChildView switch on. Range children read bounds from mSearchResult and the
 * current selection from mParams, and on release write the new range into mParams and call
 * mListener.onFiltersChanged. List children pass mParams and mListener to per-filter adapters, and
 * the changes adapter reports back through mChangesListener, which toggles the delay filter.
 */
package net.zentero.zentero.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zentero.zentero.OnFiltersChangeListener;
import net.zentero.zentero.R;
import net.zentero.zentero.dao.FiltersParams;
import net.zentero.zentero.dao.SearchResult;
import net.zentero.zentero.ui.views.ChildListView;
import net.zentero.zentero.ui.views.RangeSeekBar;
import net.zentero.zentero.utils.StringHelper;

public class FiltersAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Group titles from the filters_array resource, indexed by the GROUP_POSITION_ values; the
	 * field is static, so each new adapter overwrites the array shared by all instances.
	 */
	private static String[] mFilters;
	
	/**
	 * Every group has exactly one child view.
	 */
	private static final int CHILDREN_COUNT = 1;
	/**
	 * Index at which the seek bar is inserted into the inflated range layout.
	 */
	private static final int SEEK_BAR_POSITION = 1;
	
	/**
	 * Indices into mFilters and mFiltersEnabled; visible group positions differ from these once
	 * any filter is disabled.
	 */
	public static final int GROUP_POSITION_PRICE 					= 0;
	public static final int GROUP_POSITION_CHANGES 					= 1;
	public static final int GROUP_POSITION_TIME_DEPARTMENT_GO		= 2;
	public static final int GROUP_POSITION_TIME_DEPARTMENT_GO_BACK	= 3;
	public static final int GROUP_POSITION_DELAY					= 4;
	public static final int GROUP_POSITION_DURATION					= 5;
	public static final int GROUP_POSITION_AIRPORTS					= 6;
	public static final int GROUP_POSITION_AIRLINES					= 7;
	public static final int GROUP_POSITION_GATES					= 8;
	public static final int GROUP_POSITION_ALLIANCES				= 9;
	
	private FiltersParams mParams;
	private SearchResult mSearchResult;
	private Context mContext;
	private OnFiltersChangeListener mListener;
	/**
	 * One flag per filter title; false hides that group from the list.
	 */
	private boolean[] mFiltersEnabled;
	
	public FiltersAdapter(Context context, SearchResult searchResult, 
			FiltersParams params, boolean isOneWay, OnFiltersChangeListener listener) {
		super();
		mContext = context;
		mSearchResult = searchResult;
		mParams = params;
		mListener = listener;
		mFilters = mContext.getResources().getStringArray(R.array.filters_array);
		// All flags start false, so with a null search result no group is shown.
		mFiltersEnabled = new boolean[mFilters.length];
		if (mSearchResult != null) {
			setFiltersEnabled(isOneWay);
		}
	}
	
	/**
	 * Starts with every filter enabled, then hides filters that offer no real choice: a one-way
	 * trip hides the return departure time, equal min and max price hides price, a zero max delay
	 * or direct-only mode hides delay, and a single available change count, gate, airline or
	 * alliance hides that list.
	 */
	private void setFiltersEnabled(boolean isOneWay) {
		for (int i = 0; i < mFiltersEnabled.length; i++) {
			mFiltersEnabled[i] = true;
		}
		mFiltersEnabled[GROUP_POSITION_TIME_DEPARTMENT_GO_BACK] = !isOneWay;
		if (mSearchResult.getMinPrice() == mSearchResult.getMaxPrice()) {
			mFiltersEnabled[GROUP_POSITION_PRICE] = false;
		}
		if ((mSearchResult.getMaxDelay() == 0) || (mParams.isOnlyDirectFlightsEnabled())) {
			mFiltersEnabled[GROUP_POSITION_DELAY] = false;
		}
		if (mParams.getAvailableChanges().size() == 1) {
			mFiltersEnabled[GROUP_POSITION_CHANGES] = false;
		}
		if (mParams.getAvailableGates().size() == 1) {
			mFiltersEnabled[GROUP_POSITION_GATES] = false;
		}
		if (mParams.getAvailableAirlines().size() == 1) {
			mFiltersEnabled[GROUP_POSITION_AIRLINES] = false;
		}
		// Airports stay visible if either the border or the delay airport list exists.
		if ((mParams.getAvailableBorderAirports() == null) && (mParams.getAvailableDelayAirports() == null)) {
			mFiltersEnabled[GROUP_POSITION_AIRPORTS] = false;
		}
		if (mParams.getAvailableAlliances().size() == 1) {
			mFiltersEnabled[GROUP_POSITION_ALLIANCES] = false;
		}
	}

	@Override
	public boolean hasStableIds() {
		// IDs stay stable because getGroupId returns the real filter index rather than the visible
		// position.
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child content is chosen by filter kind, not by visible position.
		int realGroupPosition = getRealGroupPosition(groupPosition);
		View child = convertView;
		switch(realGroupPosition) {
		case GROUP_POSITION_PRICE:
			child = generateRangeView(realGroupPosition, convertView, mSearchResult.getMinPrice(), mSearchResult.getMaxPrice(), 
					mParams.getMinPrice(), mParams.getMaxPrice());
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO:
			child = generateRangeView(realGroupPosition, convertView, 
					mSearchResult.getMinTimeDepartureGo(), mSearchResult.getMaxTimeDepartureGo(),
					mParams.getMinTimeDepartmentGo(), mParams.getMaxTimeDepartmentGo());
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO_BACK:
			child = generateRangeView(realGroupPosition, convertView,  
					mSearchResult.getMinTimeDepartureGoBack(), mSearchResult.getMaxTimeDepartureGoBack(),
					mParams.getMinTimeDepartmentGoBack(), mParams.getMaxTimeDepartmentGoBack()); 
			break;
		case GROUP_POSITION_DELAY:
			child = generateRangeView(realGroupPosition, convertView, 
					mSearchResult.getMinDelay(), mSearchResult.getMaxDelay(), 
					mParams.getMinDelay(), mParams.getMaxDelay());
			break;
		case GROUP_POSITION_DURATION:
			child = generateRangeView(realGroupPosition, convertView, 
					mSearchResult.getMinDuration(), mSearchResult.getMaxDuration(), 
					mParams.getMinDuration(), mParams.getMaxDuration());
			break;
		// These five filter kinds share the nested-list child; the other five get a range bar.
		case GROUP_POSITION_AIRPORTS:
		case GROUP_POSITION_CHANGES:
		case GROUP_POSITION_AIRLINES:
		case GROUP_POSITION_GATES:
		case GROUP_POSITION_ALLIANCES:
			child = generateListView(realGroupPosition, convertView);
			break;
		}
		return child;
	}

	/**
	 * Inflates a fresh container on each call and adds a ChildListView built with the number of
	 * rows its adapter is expected to show.
	 */
	private View generateListView(int filter, View convertView) {
		ViewGroup root = (ViewGroup) LinearLayout.inflate(mContext, 
				R.layout.layout_filters_list, null);
		ChildListView list = null;
		switch (filter) {
		case GROUP_POSITION_CHANGES:
			list = new ChildListView(mContext, mParams.getAvailableChanges().size());
			// Only the changes adapter gets mChangesListener, letting a direct-flights choice hide
			// or show the delay group.
			list.setAdapter(new FiltersChangeAdapter(mContext, mParams, mListener, mChangesListener));
			break;
		case GROUP_POSITION_GATES:
			// The gates list reserves two rows beyond the available gates.
			list = new ChildListView(mContext, mParams.getAvailableGatesSize() + 2);
			list.setAdapter(new FiltersGateAdapter(mContext, mParams, mListener));
			break;
		case GROUP_POSITION_AIRLINES:
			list = new ChildListView(mContext, mParams.getAvailableAirlinesSize());
			list.setAdapter(new FiltersAirlineAdapter(mContext, mParams, mListener));
			break;
		case GROUP_POSITION_ALLIANCES:
			list = new ChildListView(mContext, mParams.getAvailableAlliancesSize());
			list.setAdapter(new FiltersAlliancesAdapter(mContext, mParams, mListener));
			break;
		case GROUP_POSITION_AIRPORTS:
			list = new ChildListView(mContext, countNumberOfRowsInAirportList());
			list.setAdapter(new FiltersAirportAdapter(mContext, mParams, mListener));
			break;
		}
		// No dividers, and a zero cache color hint makes the hint color transparent.
		list.setDivider(null);
		list.setCacheColorHint(0);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}
	
	/**
	 * Adds each airport section's size plus one extra row when that section exists; delay airports
	 * count only when direct-only mode is off. Border 3 and delay 2 with connections allowed give
	 * 3+1+2+1 = 7 rows.
	 */
	private int countNumberOfRowsInAirportList() {
		int count = 0;
		if (mParams.getAvailableBorderAirports() != null) {
			count += mParams.getAvailableBorderAirportsSize() + 1;
		}
		if (!mParams.isOnlyDirectFlightsEnabled() && (mParams.getAvailableDelayAirports() != null)) {
			count += mParams.getAvailableDelayAirportsSize() + 1;
		}
		return count;
	}

	/**
	 * Builds a seek bar spanning the search result's full range, preselects the narrower part
	 * stored in mParams, shows the range text, and attaches a listener that writes released values
	 * back into mParams. intValue is read for price, delay and duration, longValue for departure
	 * times.
	 */
	private <T extends Number> View generateRangeView(final int filter, View convertView, T resultMinValue, 
			T resultMaxValue, T paramsMinValue, T paramsMaxValue) {
		ViewGroup root = (ViewGroup) View.inflate(mContext, R.layout.layout_filters_range_seek_bar, 
				null);
		final TextView descr = (TextView) root.findViewById(R.id.txt_range_descr);
		T minOutputValue = resultMinValue;
		T maxOutputValue = resultMaxValue;
		final RangeSeekBar<T> seekBar = new RangeSeekBar<T>(resultMinValue, resultMaxValue, mContext);
		// While dragging, onRangeSeekBarValuesChanged fires repeatedly so the text follows the
		// thumbs; mParams changes only in onRangeSeekBarValuesSet.
		seekBar.setNotifyWhileDragging(true);
		// Duration and price lock the minimum thumb; price reaches the same call through its own
		// case below.
		if (filter == GROUP_POSITION_DURATION) {
			seekBar.setMinEnabled(false);
		}
		// zero params values mean the range was not restricted
		switch (filter) {
		case GROUP_POSITION_PRICE:
			seekBar.setMinEnabled(false);
		// Price falls through after locking its minimum thumb and shares the int clamping. With a
		// result range 100..500 and params 0..300, the minimum stays 100 and the maximum thumb
		// moves to 300.
		case GROUP_POSITION_DELAY:
		case GROUP_POSITION_DURATION:
			// A param is applied only when nonzero and strictly inside the result range.
			if ((paramsMinValue.intValue() != 0) && 
					(paramsMinValue.intValue() > minOutputValue.intValue())) {
				seekBar.setSelectedMinValue(paramsMinValue);
				minOutputValue = paramsMinValue;
			}
			if ((paramsMaxValue.intValue() != 0) && 
					(paramsMaxValue.intValue() < maxOutputValue.intValue())) {
				seekBar.setSelectedMaxValue(paramsMaxValue);
				maxOutputValue = paramsMaxValue;
			}
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO:			
		case GROUP_POSITION_TIME_DEPARTMENT_GO_BACK:
			// Departure times compare as long, so large values are not cut down by intValue.
			if ((paramsMinValue.longValue() != 0) && (paramsMinValue.longValue() > minOutputValue.longValue())) {
				seekBar.setSelectedMinValue(paramsMinValue);
				minOutputValue = paramsMinValue;
			}
			if ((paramsMaxValue.longValue() != 0) && (paramsMaxValue.longValue() < maxOutputValue.longValue())) {
				seekBar.setSelectedMaxValue(paramsMaxValue);
				maxOutputValue = paramsMaxValue;
			}
			break;
		}
		// Shows the initial selection before any interaction.
		outputRange(filter, descr, minOutputValue, maxOutputValue);
		switch (filter) {
		case GROUP_POSITION_PRICE:
			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<T>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
				}

				@Override
				public void onRangeSeekBarValuesSet(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
					// Stores the released range; returning both thumbs to the result bounds clears
					// the defined flag, which getGroupView then shows as the inactive background.
					mParams.setMinPrice(minValue.intValue());
					mParams.setMaxPrice(maxValue.intValue());
					if ((minValue.intValue() == mSearchResult.getMinPrice()) &&
							(maxValue.intValue() == mSearchResult.getMaxPrice())) {
						mParams.setPriceDefined(false);
					}
					// Notifies with the same mParams object each time, after it has been updated.
					mListener.onFiltersChanged(mParams);
				}
			});
			break;
		case GROUP_POSITION_DELAY:
			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<T>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
				}

				@Override
				public void onRangeSeekBarValuesSet(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
					// Same pattern as price, for delay minutes.
					mParams.setMinDelay(minValue.intValue());
					mParams.setMaxDelay(maxValue.intValue());
					if ((minValue.intValue() == mSearchResult.getMinDelay()) &&
							(maxValue.intValue() == mSearchResult.getMaxDelay())) {
						mParams.setDelayDefined(false);
					}
					mListener.onFiltersChanged(mParams);
				}
			});
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO:
			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<T>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
				}

				@Override
				public void onRangeSeekBarValuesSet(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
					// Departure times are stored as long values, matching the long comparison
					// below.
					mParams.setMinTimeDepartmentGo(minValue.longValue());
					mParams.setMaxTimeDepartmentGo(maxValue.longValue());
					if ((minValue.longValue() == mSearchResult.getMinTimeDepartureGo()) &&
							(maxValue.longValue() == mSearchResult.getMaxTimeDepartureGo())) {
						mParams.setTimeDepartmentGoDefined(false);
					}
					mListener.onFiltersChanged(mParams);
				}
			});
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO_BACK:
			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<T>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
				}

				@Override
				public void onRangeSeekBarValuesSet(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
					mParams.setMinTimeDepartmentGoBack(minValue.longValue());
					mParams.setMaxTimeDepartmentGoBack(maxValue.longValue());
					if ((minValue.longValue() == mSearchResult.getMinTimeDepartureGoBack()) &&
							(maxValue.longValue() == mSearchResult.getMaxTimeDepartureGoBack())) {
						mParams.setTimeDepartmentGoBackDefined(false);
					}
					mListener.onFiltersChanged(mParams);
				}
			});
			break;
		case GROUP_POSITION_DURATION:
			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<T>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
				}
				@Override
				public void onRangeSeekBarValuesSet(RangeSeekBar<?> bar, T minValue,
						T maxValue) {
					outputRange(filter, descr, minValue, maxValue);
					// Duration has its minimum thumb locked, so mostly the maximum changes here.
					mParams.setMinDuration(minValue.intValue());
					mParams.setMaxDuration(maxValue.intValue());
					if ((minValue.intValue() == mSearchResult.getMinDuration()) &&
							(maxValue.intValue() == mSearchResult.getMaxDuration())) {
						mParams.setDurationDefined(false);
					}
					mListener.onFiltersChanged(mParams);
				}
			});
			break;
		}
		// Index 1 places the bar after the first child of the inflated layout, which must already
		// hold at least one view.
		root.addView(seekBar, SEEK_BAR_POSITION);
		return root;
	}

	/**
	 * Picks the text format by filter: price, minutes for delay and duration, or dates for
	 * departure times.
	 */
	private<T extends Number> void outputRange(int filter, TextView descr, T minOutputValue,
			T maxOutputValue) {
		switch (filter) {
		case GROUP_POSITION_PRICE:
			descr.setText(StringHelper.generateRangeDescriptionPrice(mContext, minOutputValue.intValue(), maxOutputValue.intValue()));
			break;
		case GROUP_POSITION_DELAY:
		case GROUP_POSITION_DURATION:
			descr.setText(StringHelper.generateRangeDescriptionMinutes(mContext, minOutputValue.intValue(), maxOutputValue.intValue()));
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO:			
		case GROUP_POSITION_TIME_DEPARTMENT_GO_BACK:
			descr.setText(StringHelper.generateRangeDescriptionDate(mContext, minOutputValue.longValue(), maxOutputValue.longValue()));
			break;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child ID is its position, which is 0 because each group has one child.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return CHILDREN_COUNT;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		int realGroupPosition = getRealGroupPosition(groupPosition);
		// A new header view is inflated on every call; its arrow and background follow the
		// expanded state.
		ViewGroup root = (ViewGroup) View.inflate(mContext,
				R.layout.layout_filters_group, null);
		LinearLayout layout = (LinearLayout) root.findViewById(R.id.layout_filter_group);
		TextView tv = (TextView) root.findViewById(R.id.txt_group_name);
		tv.setText(mFilters[realGroupPosition]);
		ImageView icon = (ImageView) root.findViewById(R.id.group_indicator);
		icon.setImageResource((isExpanded ? R.drawable.ic_gray_up : R.drawable.ic_gray_down));
		// A filter counts as defined when its flag in mParams is set; airports count if either the
		// border or the delay airport flag is set.
		boolean isFilterDefined = false;
		switch (realGroupPosition) {
		case GROUP_POSITION_PRICE:
			isFilterDefined = (mParams.isPriceDefined());
			break;
		case GROUP_POSITION_CHANGES:
			isFilterDefined = (mParams.isAvailableChangesDefined());
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO:
			isFilterDefined = (mParams.isTimeDepartmentGoDefined());
			break;
		case GROUP_POSITION_TIME_DEPARTMENT_GO_BACK:
			isFilterDefined = (mParams.isTimeDepartmentGoBackDefined());
			break;
		case GROUP_POSITION_DURATION:
			isFilterDefined = (mParams.isDurationDefined());
			break;
		case GROUP_POSITION_DELAY:
			isFilterDefined = (mParams.isDelayDefined());
			break;
		case GROUP_POSITION_AIRPORTS:
			isFilterDefined = (mParams.isAvailableAirportsBorderDefined() || 
					mParams.isAvailableAirportsDelayDefined());
			break;
		case GROUP_POSITION_AIRLINES:
			isFilterDefined = (mParams.isAvailableAirlinesDefined());
			break;
		case GROUP_POSITION_GATES:
			isFilterDefined = (mParams.isAvailableGatesDefined());
			break;
		case GROUP_POSITION_ALLIANCES:
			isFilterDefined = mParams.isAvailableAlliancesDefined();
			break;
		}
		// Four backgrounds cover open or closed crossed with defined or not.
		if (isExpanded) {
			layout.setBackgroundResource((isFilterDefined ? R.drawable.filter_group_background_active_open : 
				R.drawable.filter_group_background_open));			
		} else {
			layout.setBackgroundResource((isFilterDefined ? R.drawable.filter_group_background_active :
				R.drawable.filter_group_background));
		}
		return root;
	}

	@Override
	public int getGroupCount() {
		int groupCount = 0;
		for (int i = 0; i < mFiltersEnabled.length; i++) {
			if (mFiltersEnabled[i]) {
				groupCount++;
			}
		}
		// A null search result hides every group.
		return (mSearchResult == null) ? 0 : groupCount;
	}
	
	// maps a visible group position to its index among all filters
	private int getRealGroupPosition(int groupPosition) {
		// Scans filters while counting disabled ones; at the first index i where i minus that
		// count equals the visible position, the first enabled filter at or after i is returned.
		// With flags true, false, true, visible position 1 matches at i=1 and the inner scan
		// returns 2.
		int realGroupPosition = groupPosition;
		int numberOfDisabledFiltersBeforeThisOne = 0;
		for (int i = 0; i < mFiltersEnabled.length; i++) {
			if (realGroupPosition == i - numberOfDisabledFiltersBeforeThisOne) {
				for (int j = i; j < mFiltersEnabled.length; j++) {
					if (mFiltersEnabled[j]) {
						return j;
					}
				}
				realGroupPosition = i + numberOfDisabledFiltersBeforeThisOne;
			}
			if (!mFiltersEnabled[i]) {
				numberOfDisabledFiltersBeforeThisOne++;
			}
		}
		return realGroupPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Returns the real filter index so an ID stays with its filter when other groups are
		// hidden.
		return getRealGroupPosition(groupPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are never selectable; interaction happens inside the seek bars and nested
		// lists.
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No backing objects; views are built straight from mParams and mSearchResult.
		return null;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Headers have no backing object either; getGroupView reads titles from mFilters.
		return null;
	}
	
	/**
	 * Set by a field initializer, so it exists before the constructor body runs. Direct-only mode
	 * hides the delay group by clearing its flag, which getGroupCount and getRealGroupPosition
	 * read the next time the list queries groups.
	 */
	private OnChangesFilterListener mChangesListener = 
			(new OnChangesFilterListener() {
				@Override
				public void onFilterChangesChanged(boolean onlyDirectFlights) {
					try {
						mFiltersEnabled[GROUP_POSITION_DELAY] = !onlyDirectFlights;
					} catch (NullPointerException | IndexOutOfBoundsException e) {
						// ignored
					}
				}
			});
	
	/**
	 * Callback from the changes sub-adapter; the implementation above reads its argument as
	 * direct-flights-only.
	 */
	public interface OnChangesFilterListener {
		public void onFilterChangesChanged(boolean enabled);
	}

}
