/*
 * Lets the user pick a city or airport for either the "from" or the destination field. onCreate
 * binds the search bar through SearchBarController and starts an AsyncActionTask in mode 2 as
 * fixationTask. search cancels both running tasks and starts a CitySearchTask. That task's
 * progress updates on the UI thread assign cities and call showCities, or report a numeric code to
 * handleSearchStatus. showCities reuses or creates the CityListAdapter, sorts cities with
 * CityComparator and hands the adapter the current query as its filter.
 */
package net.zentero.zentero.ui.start;

import app.results.ActionRunnable;
import app.results.AsyncActionTask;
import app.results.DialogCancelListener;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.cityselect.CityComparator;
import app.cityselect.CityItemClickListener;
import app.cityselect.CityListAdapter;

import app.ui.BaseActivity;
import app.ui.ViewBindingActivity;
import app.ui.controls.SearchBarClickListener;
import app.ui.controls.SearchBarController;

import searchbar.SearchBarBinding;

import databinding.CityBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zentero.zentero.R;

public class CityActivity extends ViewBindingActivity {

	/**
	 * Always 0, set in the static block. CitySearchTask reads it before merging results.
	 */
	public static final int NO_RESULT_CODE;
	/**
	 * Cleared to null at the end of every showCities call.
	 */
	public ArrayList pendingCities;
	public List cities;
	public boolean isFromField;
	public boolean isNearest;
	public CitySearchTask searchTask;
	public AsyncActionTask fixationTask;
	public SearchBarController searchBarController;
	public final CityComparator comparator = new CityComparator(this);
	public final CityItemClickListener itemClickListener = new CityItemClickListener(this, 0);

	static {
		NO_RESULT_CODE = 0;
	}

	/**
	 * Passing searchFinished as true swaps the inline spinner back for the clear button. nearest
	 * controls the header: when true, titleRes is the nearest-airports string and showHeader is
	 * true; when false, titleRes is 0 and showHeader is false. Each call re-sorts cities, notifies
	 * the adapter and resets pendingCities to null.
	 */
	public static void showCities(CityActivity cityActivity, boolean searchFinished, boolean nearest) {
		cityActivity.isNearest = nearest;
		if (searchFinished) {
			cityActivity.searchBarController.searchBar.progressBar.setVisibility(View.GONE);
			cityActivity.searchBarController.searchBar.clearButton.setVisibility(View.VISIBLE);
		}
		((CityBinding) cityActivity.binding).listCities.setVisibility(View.VISIBLE);
		// The adapter is created only once per list. Later calls update its header fields in
		// place, so its items and filter are replaced through setSortedCities rather than by
		// building a new adapter.
		CityListAdapter adapter =
				((CityBinding) cityActivity.binding).listCities.getAdapter() == null ? null : ((CityListAdapter) ((CityBinding) cityActivity.binding).listCities.getAdapter());
		int titleRes = cityActivity.isNearest ? R.string.txt_nearest_airports : 0;
		if (adapter == null) {
			adapter = new CityListAdapter(cityActivity, titleRes);
			((CityBinding) cityActivity.binding).listCities.setAdapter(adapter);
		} else {
			adapter.titleRes = titleRes;
			adapter.showHeader = titleRes != 0;
		}
		cityActivity.setSortedCities(adapter, cityActivity.cities);
		adapter.notifyDataSetChanged();
		cityActivity.pendingCities = null;
	}

	@Override
	public final ViewBinding createBinding() {
		// Each lookup throws a NullPointerException naming the first missing view; missingId tracks which
		// lookup failed.
		View root = getLayoutInflater().inflate(R.layout.activity_cities, null, false);
		int missingId = R.id.input_layout;
		View inputLayout = ViewBindings.findChildViewById(root, R.id.input_layout);
		if (inputLayout != null) {
			SearchBarBinding searchBarBinding = SearchBarBinding.bind(inputLayout);
			ListView listView = (ListView) ViewBindings.findChildViewById(root, R.id.list_cities);
			if (listView != null) {
				return new CityBinding((LinearLayout) root, searchBarBinding, listView);
			}
			// Reached only when input_layout exists but list_cities does not, so the exception
			// names list_cities.
			missingId = R.id.list_cities;
		}
		throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
	}

	/**
	 * Does nothing once the activity is finishing. Code 16 hides the progress and warns about a
	 * fixation failure. Code 17 hides the progress and warns that no airports were found. Code 18
	 * posts ActionRunnable mode 11 to the UI thread. Every other code is ignored. CitySearchTask
	 * sends 18 for ConnectionFailed, 16 for FixationTimeout and 17 for an empty nearest-airport
	 * list.
	 */
	public final void handleSearchStatus(int status) {
		if (!isFinishing()) {
			if (status != 16) {
				if (status == 17) {
					hideProgress();
					showWarning(R.string.dlg_na_no_airports_found);
					return;
				} else if (status != 18) {
					return;
				}
			} else {
				hideProgress();
				showWarning(R.string.dlg_na_fixation_failure);
				return;
			}
			runOnUiThread(new ActionRunnable(this, 11));
		}
	}

	/**
	 * Sorts the list in place, so the same list object becomes the adapter's items. A null or
	 * empty list skips sorting and is still assigned. If the comparator makes Collections.sort
	 * throw IllegalArgumentException, the list is shown in whatever order the sort left it.
	 */
	public final void setSortedCities(CityListAdapter cityListAdapter, List list) {
		if (list != null && !list.isEmpty()) {
			try {
				Collections.sort(list, this.comparator);
			} catch (IllegalArgumentException unused) {
			}
		}
		cityListAdapter.items = list;
		cityListAdapter.filter = this.searchBarController.query;
	}

	/**
	 * With fromInput true, only the clear button is swapped for the inline spinner and the current
	 * list stays visible. With false, cities is cleared, the list is hidden, and a cancelable
	 * ProgressDialog is shown whose cancel goes to DialogCancelListener mode 1.
	 */
	public final void search(String query, boolean fromInput) {
		cancelTasks();
		if (fromInput) {
			this.searchBarController.searchBar.clearButton.setVisibility(View.GONE);
			this.searchBarController.searchBar.progressBar.setVisibility(View.VISIBLE);
		} else {
			this.cities = null;
			((CityBinding) this.binding).listCities.setVisibility(View.GONE);
			this.searchBarController.searchBar.progressBar.setVisibility(View.GONE);
			// The clear button comes back only when there is text to clear.
			if (this.searchBarController.query.length() > 0) {
				this.searchBarController.searchBar.clearButton.setVisibility(View.VISIBLE);
			}
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogCancelListener(this, 1));
			progressDialog.setMessage(getString(R.string.dlg_wait));
			progressDialog.show();
			this.progressDialog = progressDialog;
		}
		CitySearchTask citySearchTask = this.searchTask;
		if (citySearchTask != null) {
			citySearchTask.cancel(false);
		}
		// The activity is passed twice: as the owner that receives results and as the context for
		// the task's ApiClient.
		CitySearchTask newSearchTask = new CitySearchTask(this, this, query);
		this.searchTask = newSearchTask;
		// THREAD_POOL_EXECUTOR lets the search run alongside fixationTask instead of queuing
		// behind it on AsyncTask's default serial executor.
		newSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request 9343 restarts the empty-query search, whatever its resultCode. In
		// CitySearchTask an empty query loads the nearest airports.
		if (requestCode == 9343) {
			search("", false);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onBackPressed() {
		// Both tasks are stopped before leaving, so neither publishes progress into a closing
		// activity.
		cancelTasks();
		super.onBackPressed();
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The activity finishes before any binding or task setup when BaseActivity reports no
		// session.
		if (BaseActivity.isSessionMissing()) {
			finish();
			return;
		}
		SearchBarController searchBar = new SearchBarController(this);
		this.searchBarController = searchBar;
		View view = ((CityBinding) this.binding).inputLayout.rootView;
		// SearchBarBinding.bind is only valid on the input_layout root. Any other root fails fast
		// here.
		if (view.getId() != R.id.input_layout) {
			throw new RuntimeException("view must have R.id.input_layout id");
		}
		searchBar.searchBar = SearchBarBinding.bind(view);
		ViewCompat.setElevation(view, (float) getResources().getDimensionPixelSize(R.dimen.input_elevation));
		// The SearchBarClickListener modes are 0 for the clear button, 1 for the nearest-airports
		// button and 2 for the back button.
		this.searchBarController.searchBar.clearButton.setOnClickListener(new SearchBarClickListener(this.searchBarController, 0));
		this.searchBarController.searchBar.nearestButton.setOnClickListener(new SearchBarClickListener(this.searchBarController, 1));
		view.findViewById(R.id.city_btn_back).setOnClickListener(new SearchBarClickListener(this.searchBarController, 2));
		this.searchBarController.searchBar.searchField.addTextChangedListener(this.searchBarController.textWatcher);
		// Defaults to the "from" field. The destination field gets its own hint and hides the
		// nearest-airports button.
		boolean isFrom = getIntent().getBooleanExtra("extra_is_from", true);
		// Remembered for the rest of the activity's life. The default of true applies when the
		// extra is absent.
		this.isFromField = isFrom;
		if (isFrom) {
			this.searchBarController.searchBar.searchField.setHint(R.string.title_from);
		} else {
			this.searchBarController.searchBar.searchField.setHint(R.string.title_where);
			this.searchBarController.searchBar.nearestButton.setVisibility(View.GONE);
		}
		((CityBinding) this.binding).listCities.setOnItemClickListener(this.itemClickListener);
		// Stored as fixationTask so cancelTasks can stop it when a search starts or the user goes
		// back.
		AsyncActionTask asyncActionTask = new AsyncActionTask(this, 2);
		this.fixationTask = asyncActionTask;
		asyncActionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * cancel(true) may interrupt each task's worker thread. The fields are nulled so a later call
	 * finds nothing to cancel twice.
	 */
	public final void cancelTasks() {
		AsyncTask pendingFixation = this.fixationTask;
		if (pendingFixation != null) {
			pendingFixation.cancel(true);
			this.fixationTask = null;
		}
		AsyncTask pendingSearch = this.searchTask;
		if (pendingSearch != null) {
			pendingSearch.cancel(true);
			this.searchTask = null;
		}
	}

	/**
	 * CitySearchTask publishes these values and switches on them in onProgressUpdate.
	 * CheckInternet has no case there and falls to the default branch.
	 */
	public enum SearchStatus {
		CheckInternet,
		ConnectionFailed,
		FixationTimeout,
		DeliverResultSearchIsOver,
		DeliverResultStillSearching,
		DeliverResultAirports
	}
}
