/*
 * Shows a summary of one search's parameters (cities, date, passenger counts, trip class) in a
 * panel that switches between a compact form and an expanded form. newInstance stores the
 * SearchParams in the fragment arguments, and onCreateView reads them back, fills the views, wires
 * the buttons and restores the expanded state. onSaveInstanceState writes that state out again.
 * The state is not held in a field: it lives only in the visibility of the three layouts, which
 * expandParams and the hide branch of onClick toggle as a set.
 */
package net.zentero.zentero.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.utils.StringHelper;

public class SearchParamsFragment extends SherlockFragment implements View.OnClickListener {

	public final static String TAG = SearchParamsFragment.class.getSimpleName();
	
	/**
	 * Bundle keys: the first is for the fragment arguments and the second for saved instance
	 * state, so they never share a bundle.
	 */
	private final static String BUNDLE_PARAMS = "params";
	private final static String BUNDLE_IS_EXPANDED = "is_expanded";

	private TextView mTxtParamsCities;
	private TextView mTxtParamsDate;
	private LinearLayout mLayoutTop, mLayoutBottom, mLayoutHide;

	private SearchParams mSearchParams;

	/**
	 * Passing the params through setArguments rather than a field lets the framework hand them
	 * back when it recreates the fragment.
	 */
	public static SearchParamsFragment newInstance(SearchParams sp) {
		SearchParamsFragment fragment = new SearchParamsFragment();
		Bundle b = new Bundle();
		b.putParcelable(BUNDLE_PARAMS, sp);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The fragment must be built through newInstance, because otherwise getArguments returns
		// null and this line throws.
		mSearchParams = (SearchParams) getArguments().getParcelable(BUNDLE_PARAMS);

		View view = inflater.inflate(R.layout.fragment_search_params, null);

		mTxtParamsCities = (TextView) view.findViewById(R.id.txt_params_cities);
		mTxtParamsDate = (TextView) view.findViewById(R.id.txt_params_date);

		mLayoutTop = (LinearLayout) view.findViewById(R.id.params_top_layout);
		mLayoutBottom = (LinearLayout) view.findViewById(R.id.params_layout);
		mLayoutHide = (LinearLayout) view.findViewById(R.id.params_hide_layout);

		TextView citiesHide = (TextView) view.findViewById(R.id.txt_params_cities_hide);
		// The same multiline city text feeds both the compact and the expanded city views, so the
		// two forms always agree.
		final String cityOutput = mSearchParams.getHistoryDescriptionCitiesMultiline();
		// при горизонтальной ориентации праметры поиска будут в одну строку
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			citiesHide.setSingleLine();
			mTxtParamsCities.setSingleLine();
		}
		citiesHide.setText(cityOutput);
		mTxtParamsCities.setText(cityOutput);

		mTxtParamsDate.setText(StringHelper.generateOutputDateForParams(getActivity(), mSearchParams));

		TextView txtManCount = (TextView) view.findViewById(R.id.param_man);
		txtManCount.setText(String.valueOf(mSearchParams.getManCount()));

		TextView txtChildcount = (TextView) view.findViewById(R.id.param_child);
		// A count of zero hides the view instead of showing "0"; the adult count above is always
		// shown, even when it is zero.
		if (mSearchParams.getChildCount() == 0)
			txtChildcount.setVisibility(View.GONE);
		else
			txtChildcount.setText(String.valueOf(mSearchParams.getChildCount()));

		TextView txtBabycount = (TextView) view.findViewById(R.id.param_baby);
		if (mSearchParams.getBabyCount() == 0)
			txtBabycount.setVisibility(View.GONE);
		else
			txtBabycount.setText(String.valueOf(mSearchParams.getBabyCount()));

		TextView txtTripclass = (TextView) view.findViewById(R.id.param_class);
		txtTripclass.setText(StringHelper.getTripClass(getActivity(), mSearchParams.getClasss()));

		ImageView btnHideParams = (ImageView) view.findViewById(R.id.btn_hide_params);
		btnHideParams.setOnClickListener(this);
		ImageView btnExpandParams = (ImageView) view.findViewById(R.id.btn_expand_params);
		btnExpandParams.setOnClickListener(this);
		mLayoutTop.setOnClickListener(this);
		mLayoutBottom.setOnClickListener(this);

		// Only the expanded state is restored; on first creation, or when the saved flag is false,
		// the visibilities from the inflated layout stay as they are.
		if (savedInstanceState != null) {
			boolean isExpanded = savedInstanceState.getBoolean(BUNDLE_IS_EXPANDED);
			if (isExpanded)
				expandParams();
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Expanded is derived as "hide layout not VISIBLE", so GONE and INVISIBLE both save as
		// true.
		outState.putBoolean(BUNDLE_IS_EXPANDED, mLayoutHide.getVisibility() == View.VISIBLE ? false : true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_expand_params:
				expandParams();
				break;
			// Collapses the panel: the reverse of expandParams, showing only the compact row.
			case R.id.btn_hide_params:
				mLayoutTop.setVisibility(View.GONE);
				mLayoutBottom.setVisibility(View.GONE);
				mLayoutHide.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * Shared by the expand button and by state restore, so both produce the same three
	 * visibilities.
	 */
	private void expandParams() {
		mLayoutTop.setVisibility(View.VISIBLE);
		mLayoutBottom.setVisibility(View.VISIBLE);
		mLayoutHide.setVisibility(View.GONE);
	}

}
