/*
 * Drives the flight search form by keeping the host NewSearchActivity's shared mSearchParams in
 * step with the form's views, and by starting the city picker, calendar and results screens. On a
 * fresh start the params are restored from storage, and the cities are shown once the database
 * reports open. After recreation the params come from the saved bundle, and any open choice
 * dialogs get this instance's listeners again. All taps go through one click listener, which opens
 * activities for results or single-choice dialogs; the dialog listeners write the chosen values
 * back to the params and redraw the counts. Picked cities are reloaded from the recent-cities
 * store rather than read from activity results.
 */
package net.zentero.zentero.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import net.zentero.zentero.R;
import net.zentero.zentero.calendar.CalendarActivity;
import net.zentero.zentero.calendar.Day;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.db.DbOpenHelper;
import net.zentero.zentero.db.RecentHelper;
import net.zentero.zentero.ui.activities.GetCitiesActivity;
import net.zentero.zentero.ui.activities.NewSearchActivity;
import net.zentero.zentero.ui.activities.SearchResultsActivity;
import net.zentero.zentero.ui.fragments.dialogs.AlertDialogFragment;
import net.zentero.zentero.ui.fragments.dialogs.SingleChoiceFragment;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

public class NewSearchFormFragment extends SherlockFragment {

	/**
	 * Ids for createDialog; the four choice ids are also appended to SingleChoiceFragment.TAG to
	 * form the tags under which those dialogs are shown and later found again.
	 */
	private static final int DIALOG_MAN = 3826;
	private static final int DIALOG_CHILD = 3827;
	private static final int DIALOG_BABY = 3828;
	private static final int DIALOG_CLASS = 3829;
	private static final int DIALOG_WRONG_INFANFS_COUNT = 3830;

	private static final String BUNDLE_SEARCH_PARAMS = "search_params";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the date and
	 * city screens must answer with result code 1 for the form to change.
	 */
	public static final int REQUEST_CODE_DATE = 6637;
	public static final int REQUEST_CODE_CITY = 6638;
	public static final int REQUEST_CODE_PARAMS = 6639;

	private static final String TAG_DIALOG_MAN = SingleChoiceFragment.TAG + DIALOG_MAN;
	private static final String TAG_DIALOG_CHILD = SingleChoiceFragment.TAG + DIALOG_CHILD;
	private static final String TAG_DIALOG_BABY = SingleChoiceFragment.TAG + DIALOG_BABY;
	private static final String TAG_DIALOG_CLASS = SingleChoiceFragment.TAG + DIALOG_CLASS;

	private TextView mTxtCityWhere;
	private TextView mTxtCityFrom;
	private TextView mTxtGoDate;
	private TextView mTxtGoBackDate;
	private CheckBox mCheckOneWay;
	private LinearLayout mLayoutGoBack;
	private TextView mTxtManCount;
	private TextView mTxtChildCount;
	private TextView mTxtBabyCount;
	private TextView mTxtClass;
	private Button mBtnSearch;
	private LinearLayout reverse;
	private ImageView reverseImage;

	/**
	 * Host activity whose public mSearchParams is the one params object this fragment creates,
	 * edits and hands to other screens.
	 */
	private NewSearchActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be NewSearchActivity, and it must happen before
		// initializeData, which reads and writes mActivity.mSearchParams.
		mActivity = (NewSearchActivity) getSherlockActivity();
		View v = inflater.inflate(R.layout.fragment_new_search_form, null);
		initializeData(savedInstanceState, v);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		// Parcels the shared params so that initializeData can take them back from the bundle
		// instead of restoring them from storage.
		out.putParcelable(BUNDLE_SEARCH_PARAMS, mActivity.mSearchParams);
	}

	/**
	 * Initialize all data and views in base of search params. If savedInstance
	 * is null, create new object else get it from bundle
	 * 
	 * @param savedInstance
	 *            - bundle, if not null contain object for search params
	 * @param view
	 */
	private void initializeData(Bundle savedInstance, View view) {
		// first at all, find and initialize all views
		findViews(view);

		// create object of search params and fill it from dao
		if (savedInstance == null) {
			// Fresh start: the last saved values are restored into a new params object, but the
			// cities are not shown yet because they need the database.
			mActivity.mSearchParams = new SearchParams();
			mActivity.mSearchParams.restore();

			// findViews attached the one-way listener first, so a restored true value fires it and
			// hides the return-date row.
			mCheckOneWay.setChecked(mActivity.mSearchParams.isOneWay());
			
			// Polls on the main thread until DataHelper is open; the first run happens right away,
			// then it retries every STEP ms. With current starting at 1, retries go on while
			// current*100 <= 5000, so after 50 delayed retries (about 5 s) the next run reports a
			// timeout through showErrorAndDie.
			final Handler handler = new Handler();
			// update ui from saved data, waiting for the database to be opened
			handler.post(new Runnable() {
				
				int current = 1;
				final int LIMIT = 5000;
				final int STEP = 100;
				
				@Override
				public void run() {
					if (DataHelper.getInstance() != null && DataHelper.getInstance().isOpen()) {
						printSelectedCities();
					} else if (current*STEP <= LIMIT){
						handler.postDelayed(this, STEP);
						current++;
					} else {
						DbOpenHelper.showErrorAndDie(new Exception("Database timeout"));
					}
				}
			});
		} else {
			// get search params from bundle
			mActivity.mSearchParams = savedInstance.getParcelable(BUNDLE_SEARCH_PARAMS);
			// update ui
			updatePeopleParams();
			// set listeners to dialog fragments
			FragmentManager fm = getFragmentManager();
			// After recreation the FragmentManager brings back open choice dialogs, but they still
			// hold the old fragment's listeners, so each one found by its tag gets this instance's
			// listener.
			SingleChoiceFragment dialog;

			dialog = (SingleChoiceFragment) fm.findFragmentByTag(TAG_DIALOG_MAN);
			if (dialog != null) {
				dialog.setOnClickListener(mManListener);
			}

			dialog = (SingleChoiceFragment) fm.findFragmentByTag(TAG_DIALOG_CHILD);
			if (dialog != null) {
				dialog.setOnClickListener(mChildListener);
			}

			dialog = (SingleChoiceFragment) fm.findFragmentByTag(TAG_DIALOG_BABY);
			if (dialog != null) {
				dialog.setOnClickListener(mBabyListener);
			}

			dialog = (SingleChoiceFragment) fm.findFragmentByTag(TAG_DIALOG_CLASS);
			if (dialog != null) {
				dialog.setOnClickListener(mClassListener);
			}
			// Cities are read at once here, without polling; if DataHelper is not ready,
			// printSelectedCities reports the error itself.
			printSelectedCities();
		}
		// Runs on both paths and needs both the go date and the return date to be non-null in the
		// params.
		updateDates();
	}

	/**
	 * Find ui views by id and initialize
	 * 
	 * @param header
	 *            - view for finding views by id
	 */
	private void findViews(View header) {
		mTxtGoDate = (TextView) header.findViewById(R.id.txt_go_date);
		mTxtGoBackDate = (TextView) header.findViewById(R.id.txt_go_back_date);
		mTxtCityWhere = (TextView) header.findViewById(R.id.txt_where_city);
		mTxtCityFrom = (TextView) header.findViewById(R.id.txt_from_city);
		mCheckOneWay = (CheckBox) header.findViewById(R.id.check_one_way);
		mLayoutGoBack = (LinearLayout) header.findViewById(R.id.layout_go_back);
		mTxtManCount = (TextView) header.findViewById(R.id.param_man);
		mTxtChildCount = (TextView) header.findViewById(R.id.param_child);
		mTxtBabyCount = (TextView) header.findViewById(R.id.param_baby);
		mTxtClass = (TextView) header.findViewById(R.id.param_class);
		mBtnSearch = (Button) header.findViewById(R.id.btn_search_flightes);

		// Hides the return-date row while one-way is checked and mirrors the flag into the params,
		// so the calendar and the search see the same value.
		mCheckOneWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mLayoutGoBack.setVisibility(View.GONE);
				} else {
					mLayoutGoBack.setVisibility(View.VISIBLE);
				}
				mActivity.mSearchParams.setOneWay(isChecked);
			}
		});

		// init and set listeners
		mTxtManCount.setOnClickListener(mClickListener);
		mTxtChildCount.setOnClickListener(mClickListener);
		mTxtBabyCount.setOnClickListener(mClickListener);
		mTxtClass.setOnClickListener(mClickListener);

		((LinearLayout) header.findViewById(R.id.layout_from)).setOnClickListener(mClickListener);
		((LinearLayout) header.findViewById(R.id.layout_where)).setOnClickListener(mClickListener);

		((LinearLayout) header.findViewById(R.id.layout_go)).setOnClickListener(mClickListener);
		((LinearLayout) header.findViewById(R.id.layout_go_back)).setOnClickListener(mClickListener);

		mBtnSearch.setOnClickListener(mClickListener);

		// Swap control; setupReverse enables it only when at least one city is set.
		reverse = (LinearLayout) header.findViewById(R.id.layout_reverse);
		reverse.setOnClickListener(mClickListener);
		reverseImage = (ImageView) header.findViewById(R.id.image_reverse);
	}

	/**
	 * Update UI when user click on history item
	 */
	public void updateUiOnHistoryClick() {
		// Used after the params were replaced from a history entry, so both cities must be
		// non-null here. Setting the checkbox also runs the one-way listener when the value
		// changes, which shows or hides the return row.
		mTxtCityFrom.setText(mActivity.mSearchParams.getFrom().getName());
		mTxtCityWhere.setText(mActivity.mSearchParams.getWhere().getName());
		updateDates();
		mCheckOneWay.setChecked(mActivity.mSearchParams.isOneWay());
	}

	/**
	 * Shows one of the choice dialogs with the current value preselected, or shows the infants
	 * warning. For adults the preselected index is the count minus one (2 adults select index 1);
	 * children and babies use the count itself, and class uses the stored class value. The warning
	 * is made non-cancelable, so back presses and outside taps do not close it.
	 */
	protected void createDialog(int id) {
		switch (id) {
		case DIALOG_MAN:
			SingleChoiceFragment manDialog = SingleChoiceFragment.newInstance(R.string.txt_man_count,
					R.array.params_man_array, mActivity.mSearchParams.getManCount() - 1);
			manDialog.setOnClickListener(mManListener);
			manDialog.show(getFragmentManager(), TAG_DIALOG_MAN);
			break;
		case DIALOG_CHILD:
			SingleChoiceFragment childDialog = SingleChoiceFragment.newInstance(R.string.txt_child_count,
					R.array.params_child_baby_array, mActivity.mSearchParams.getChildCount());
			childDialog.setOnClickListener(mChildListener);
			childDialog.show(getFragmentManager(), TAG_DIALOG_CHILD);
			break;
		case DIALOG_BABY:
			SingleChoiceFragment babyDialog = SingleChoiceFragment.newInstance(R.string.txt_baby_count,
					R.array.params_child_baby_array, mActivity.mSearchParams.getBabyCount());
			babyDialog.setOnClickListener(mBabyListener);
			babyDialog.show(getFragmentManager(), TAG_DIALOG_BABY);
			break;
		case DIALOG_CLASS:
			SingleChoiceFragment classDialog = SingleChoiceFragment.newInstance(R.string.txt_class, R.array.params_class_array,
					mActivity.mSearchParams.getClasss());
			classDialog.setOnClickListener(mClassListener);
			classDialog.show(getFragmentManager(), TAG_DIALOG_CLASS);
			break;
		case DIALOG_WRONG_INFANFS_COUNT:
			final AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.dlg_title_warning,
					R.string.dlg_wrong_infants_count_message, true, false, 0);
			dialog.setConfirmationDialogFragmentListener(mWrongInfantsListener);
			dialog.setCancelable(false);
			dialog.show(getFragmentManager(), AlertDialogFragment.TAG);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is acted on for the date and city requests, and other codes leave the
		// form unchanged. Unknown request codes go to the superclass.
		switch (requestCode) {
		case REQUEST_CODE_DATE:
			switch (resultCode) {
			case 1:
				// Each date is applied only when its extra is present, then shown and saved on its
				// own, so returning just the go date keeps the old return date.
				if (data.hasExtra("extra_go_date")) {
					mActivity.mSearchParams.setGoDate((Day) data.getParcelableExtra("extra_go_date"));
					mTxtGoDate.setText(mActivity.mSearchParams.getGoDate().getDateAsString(mActivity));
					mActivity.mSearchParams.saveDateGo();
				}
				if (data.hasExtra("extra_go_back_date")) {
					mActivity.mSearchParams.setGoBackDate((Day) data.getParcelableExtra("extra_go_back_date"));
					mTxtGoBackDate.setText(mActivity.mSearchParams.getGoBackDate().getDateAsString(mActivity));
					mActivity.mSearchParams.saveDateGoBack();
				}
				break;
			default:
				break;
			}
			break;
		case REQUEST_CODE_CITY:
			switch (resultCode) {
			case 1:
				// The chosen city is not taken from data; instead the form reloads the latest FROM
				// and TO cities from the recent store.
				printSelectedCities();
				break;
			default:
				break;
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * After dialog click, check if infants count is correct
	 * 
	 * @param i
	 *            - new number of men or infants
	 * @param man
	 *            - true if we change number of man
	 * @return true if is correct, else return false
	 */
	private boolean checkManBaby(int i, boolean man) {
		// Example: with 2 babies, choosing 1 adult fails, and with 1 adult, choosing 2 babies
		// fails; equal counts pass. On failure the warning dialog is shown here, so callers only
		// react to the returned value.
		if ((man && i < mActivity.mSearchParams.getBabyCount())
				|| (!man && i > mActivity.mSearchParams.getManCount())) {
			createDialog(DIALOG_WRONG_INFANFS_COUNT);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Start activity for date selection
	 * 
	 * @param isGo
	 *            - true if select date if go, else back
	 */
	private void startIntentDateExtras(boolean isGo) {
		// Passes the current dates and which field was tapped, and offers the return date only
		// when one-way is unchecked.
		Intent intent = new Intent(mActivity, CalendarActivity.class);
		if (mActivity.mSearchParams.getGoDate() != null) {
			intent.putExtra("extra_go_date", mActivity.mSearchParams.getGoDate());
		}
		if (mActivity.mSearchParams.getGoBackDate() != null) {
			intent.putExtra("extra_go_back_date", mActivity.mSearchParams.getGoBackDate());
		}

		intent.putExtra("extra_is_go", isGo);
		intent.putExtra("extra_show_go_back", mCheckOneWay.isChecked() ? false : true);
		startActivityForResult(intent, REQUEST_CODE_DATE);
	}

	/**
	 * Start activity for result for city selection
	 * 
	 * @param isFrom
	 *            - true if user select 'FROM' field, else 'TO' field
	 */
	private void startIntentCityExtras(boolean isFrom) {
		Intent intent = new Intent(mActivity, GetCitiesActivity.class);
		// extra_is_from tells the picker which end of the trip is being chosen.
		intent.putExtra("extra_is_from", isFrom);
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	/**
	 * Start activity where are displayed search results
	 */
	private void startIntentSearchResults() {
		// The search is written to history before the network check, so it is recorded even when
		// no results screen opens.
		DataHelper.getInstance().getTableHistoryFavorites().insertSearchParams(mActivity.mSearchParams, true);
		if (!Helper.isNetwork()) {
			mActivity.createDialog(8);
		} else {
			Intent intent = new Intent(mActivity, SearchResultsActivity.class);
			// Copies the checkbox state into the params again right before they are parcelled into
			// the intent.
			mActivity.mSearchParams.setOneWay(mCheckOneWay.isChecked());
			intent.putExtra("extra_search_params", mActivity.mSearchParams);
			startActivity(intent);
		}
	}

	/**
	 * Method for fill ui fields about cities when 'FROM' and 'WHERE' fields are
	 * selected. Get cities from db and print their name to ui.
	 */
	public void printSelectedCities() {
		City from, where;
		try {
			// A null DataHelper or recent helper surfaces as a NullPointerException; the error is
			// then reported and the views are left untouched.
			from = DataHelper.getInstance().getRecentHelper().getLatestCity(RecentHelper.Recent.FROM);
			where = DataHelper.getInstance().getRecentHelper().getLatestCity(RecentHelper.Recent.TO);
		} catch (NullPointerException ex) {
			DbOpenHelper.showErrorAndDie(ex);
			return;
		}
		
		// A missing city shows the placeholder title in gray, plain type. Null is still stored in
		// the params, which makes the search button refuse with err_cities.
		if (from != null) {
			mTxtCityFrom.setText(from.getName());
			mTxtCityFrom.setTextColor(Color.BLACK);
			mTxtCityFrom.setTypeface(null, Typeface.BOLD);
		} else {
			mTxtCityFrom.setText(R.string.title_from);
			mTxtCityFrom.setTextColor(Color.GRAY);
			mTxtCityFrom.setTypeface(Typeface.DEFAULT);
		}
		mActivity.mSearchParams.setFrom(from);

		if (where != null) {
			mTxtCityWhere.setText(where.getName());
			mTxtCityWhere.setTextColor(Color.BLACK);
			mTxtCityWhere.setTypeface(null, Typeface.BOLD);
		} else {
			mTxtCityWhere.setText(R.string.title_where);
			mTxtCityWhere.setTextColor(Color.GRAY);
			mTxtCityWhere.setTypeface(Typeface.DEFAULT);
		}
		mActivity.mSearchParams.setWhere(where);
		setupReverse(from, where);
	}

	private void setupReverse(City from, City where) {
		// Disabled only when both cities are missing; one city is enough to allow a swap.
		if (from == null && where == null) {
			reverseImage.setImageResource(R.drawable.revers_na);
			reverse.setEnabled(false);
		} else {
			reverseImage.setImageResource(R.drawable.revers);
			reverse.setEnabled(true);
		}
	}

	/**
	 * Set params when changing passenger count
	 */
	private void updatePeopleParams() {
		// Redraws the three counts and the class label from the params; the dialog listeners and
		// the infants warning call it after each change.
		mTxtManCount.setText(String.valueOf(mActivity.mSearchParams.getManCount()));
		mTxtChildCount.setText(String.valueOf(mActivity.mSearchParams.getChildCount()));
		mTxtBabyCount.setText(String.valueOf(mActivity.mSearchParams.getBabyCount()));
		mTxtClass.setText(StringHelper.getTripClass(mActivity, mActivity.mSearchParams.getClasss()));
	}

	public void updateDates() {
		// Both dates must be non-null, because a null date would throw here.
		mTxtGoDate.setText(mActivity.mSearchParams.getGoDate().getDateAsString(mActivity));
		mTxtGoBackDate.setText(mActivity.mSearchParams.getGoBackDate().getDateAsString(mActivity));
	}

	/*
	 * ==============================================================================================
	 * LISTENERS
	 * ==============================================================================================
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Swaps FROM and TO in the recent store, then reloads them so that the views and the
			// params follow. On API 11+ the arrow turns a further -180 degrees from its current
			// angle on each tap, for example 0 to -180, then to -360.
			case R.id.layout_reverse:
				DataHelper.getInstance().getRecentHelper().reverse();
				printSelectedCities();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ObjectAnimator animation = ObjectAnimator.ofFloat(reverseImage, "rotation",
							reverseImage.getRotation() - 180);
					animation.setDuration(300);
					animation.start();
				}
				break;
			case R.id.layout_from:
				startIntentCityExtras(true);
				break;
			case R.id.layout_where:
				startIntentCityExtras(false);
				break;
			case R.id.layout_go:
				startIntentDateExtras(true);
				break;
			case R.id.layout_go_back:
				startIntentDateExtras(false);
				break;
			case R.id.param_man:
				createDialog(DIALOG_MAN);
				break;
			case R.id.param_child:
				createDialog(DIALOG_CHILD);
				break;
			case R.id.param_baby:
				createDialog(DIALOG_BABY);
				break;
			case R.id.param_class:
				createDialog(DIALOG_CLASS);
				break;
			case R.id.btn_search_flightes:
				String from, where;
				// Both cities are required. When both IATA codes exist and match, the search is
				// refused; if either code is null, the comparison is skipped and the search
				// starts.
				if (mActivity.mSearchParams.getFrom() != null && mActivity.mSearchParams.getWhere() != null) {
					from = mActivity.mSearchParams.getFrom().getCityIata();
					where = mActivity.mSearchParams.getWhere().getCityIata();
					if (from != null && where != null) {
						if (from.equals(where)) {
							Toast.makeText(mActivity, R.string.err_cities_equal, Toast.LENGTH_SHORT).show();
						} else {
							startIntentSearchResults();
						}
					} else {
						startIntentSearchResults();
					}
				} else {
					Toast.makeText(mActivity, R.string.err_cities, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private AlertDialogFragment.ConfirmationDialogFragmentListener mWrongInfantsListener = new AlertDialogFragment.ConfirmationDialogFragmentListener() {

		@Override
		public void onPositiveClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Clamps babies down to the adult count, which is the largest value checkManBaby
			// accepts.
			mActivity.mSearchParams.setBabyCount(mActivity.mSearchParams.getManCount());
			updatePeopleParams();
		}

		@Override
		public void onNegativeClick(DialogInterface dialog, int which) {
		}
	};

	private SingleChoiceFragment.OnChoiceDialogClickListener mManListener = new SingleChoiceFragment.OnChoiceDialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// because of string array variable
			which++;
			// which is a 0-based index into the adult array, so it is shifted to a count: index 2
			// becomes 3 adults. If fewer adults than babies are chosen, the warning is shown and
			// babies are set to the new adult count at once. The adult count is stored in either
			// case.
			if (!checkManBaby(which, true)) {
				mActivity.mSearchParams.setBabyCount(which);
			}
			mActivity.mSearchParams.setManCount(which);
			updatePeopleParams();
			dialog.dismiss();
		}
	};

	private SingleChoiceFragment.OnChoiceDialogClickListener mChildListener = new SingleChoiceFragment.OnChoiceDialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The choice index is the child count itself, and no limit against the adult count is
			// checked.
			mActivity.mSearchParams.setChildCount(which);
			dialog.dismiss();
			updatePeopleParams();
		}
	};

	private SingleChoiceFragment.OnChoiceDialogClickListener mBabyListener = new SingleChoiceFragment.OnChoiceDialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A baby count above the adult count is rejected and the old value is kept.
			// checkManBaby has already shown the warning, whose confirm button sets babies to the
			// adult count.
			if (checkManBaby(which, false)) {
				mActivity.mSearchParams.setBabyCount(which);
				updatePeopleParams();
			}
			dialog.dismiss();
		}
	};

	private SingleChoiceFragment.OnChoiceDialogClickListener mClassListener = new SingleChoiceFragment.OnChoiceDialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stores the chosen index as the class, and updatePeopleParams turns it back into the
			// label through StringHelper.getTripClass.
			mActivity.mSearchParams.setClasss(which);
			dialog.dismiss();
			updatePeopleParams();
		}
	};

}
