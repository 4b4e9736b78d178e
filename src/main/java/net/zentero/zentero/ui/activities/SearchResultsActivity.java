/*
 * Runs a flight search for the SearchParams passed in the intent and lists the resulting flights,
 * with sorting, filtering, favourite marking, e-mail sharing and a month calendar. FlightsTask
 * runs the search on a background thread and routes failures back to the UI thread as progress
 * updates. On success it publishes the SearchResult through the ZenteroApplication singleton. The
 * shared FiltersParams and SearchResult carry state between this screen and the filters screen:
 * both are read back after REQUEST_FILTERS, and prices are recalculated after REQUEST_SETTINGS.
 * Tapping a flight bundles it into a FlightDetails for FlightActivity.
 */
package net.zentero.zentero.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.net.SocketTimeoutException;

import net.zentero.zentero.ZenteroApplication;
import net.zentero.zentero.R;
import net.zentero.zentero.dao.FiltersParams;
import net.zentero.zentero.dao.FlightDetails;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.dao.SearchResult;
import net.zentero.zentero.dao.SortingParams;
import net.zentero.zentero.dao.airobjects.Flight;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.monthcalendar.CurrencyRates;
import net.zentero.zentero.monthcalendar.MonthCalendarActivity;
import net.zentero.zentero.network.api.InvalidTimeException;
import net.zentero.zentero.network.api.Search;
import net.zentero.zentero.ui.adapters.FlightAdapter;
import net.zentero.zentero.ui.fragments.SearchParamsFragment;
import net.zentero.zentero.ui.fragments.dialogs.ProgressDialogFragment;
import net.zentero.zentero.ui.fragments.dialogs.SingleChoiceFragment;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

import org.json.JSONException;

public class SearchResultsActivity extends BaseActivity implements ProgressDialogFragment.OnCancelListener {
    /**
     * Dialog id handled by createDialog. The request codes below tell onActivityResult which
     * screen has returned.
     */
    protected static final int DIALOG_SORT = 3548;
    public static final int REQUEST_FILTERS = 429;
    public static final int REQUEST_SETTINGS = 430;
    
    public static final String EXTRA_SEARCH_PARAMS = "extra_search_params";
    public static final String EXTRA_SEARCH_CURRENCY = "extra_search_currency";
    
    public static final String TAG = SearchResultsActivity.class.getSimpleName();
    
    private ListView mTicketList;
    private Button mBtnFilters;
    private Button mBtnSorting;

    // data
    private FlightAdapter mAdapter;
    /**
     * Null until FlightsTask finishes with a result. The menu handlers and the settings branch of
     * onActivityResult check for that before using it.
     */
    private SearchResult mResult;
    private String mCurrency;
    private SearchParams mSearchParams;
    
    private FiltersParams mFiltersParams;
    private SortingParams mSortingParams;
    private View emptyView;
    
    /**
     * Kept so that OnCancelDialog can cancel the running search; set to null once cancelled.
     */
    private FlightsTask flightsTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabled first, so it is in effect for the rest of onCreate, including super.onCreate.
        Helper.enableStrictMode();
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search_results);
        setTitle(R.string.title_searching_results);
        
        mTicketList = (ListView) findViewById(android.R.id.list);
        mBtnFilters = (Button) findViewById(R.id.btn_filters);
        mBtnFilters.setOnClickListener(mClickListener);
        mBtnSorting = (Button) findViewById(R.id.btn_sorting);
        mBtnSorting.setOnClickListener(mClickListener);
        mTicketList.setOnItemClickListener(mItemClickListener);
        
        emptyView = findViewById(android.R.id.empty);
        
        mCurrency = Helper.Preferences.getCurrentCurrency(this);
        // Пока что всегда стартуем со стандартными фильтрами
        mFiltersParams = new FiltersParams();
        // Publishing the fresh filters replaces any filters left in the application by an earlier
        // search, so screens that read them from there also start from defaults.
        ZenteroApplication.getInstance().setFiltersParams(mFiltersParams);
        mSortingParams = new SortingParams();
        
        mSearchParams = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMS);
        SearchParamsFragment fragment = SearchParamsFragment.newInstance(mSearchParams);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_search_params, fragment, SearchParamsFragment.TAG).commit();
        
        getSupportActionBar().setCustomView(R.layout.actionbar_star);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        final CheckBox star = (CheckBox) getSupportActionBar().getCustomView().findViewById(R.id.star);
        // The star is checked when the search is not a history entry. Each click flips that flag
        // and writes it to the history/favourites table.
        star.setChecked(!mSearchParams.isHistory());
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchParams.setHistory(!star.isChecked());
                DataHelper.getInstance().getTableHistoryFavorites().updateHistory(mSearchParams);
            }
        });
        
        // Started from each onCreate. FlightsTask shows the cancelable progress dialog in
        // onPreExecute before the search runs.
        flightsTask = new FlightsTask();
        flightsTask.execute();
    }
    
    @Override
    public void onBackPressed() {
        // Clear the result shared through the application before leaving
        ZenteroApplication.getInstance().setResult(null);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FILTERS:
                switch (resultCode) {
                    // Result code 1 rereads both the result and the filters from the application
                    // before the list and the button label are refreshed; any other result code
                    // leaves the screen as it is.
                    case 1:
                        mResult = ZenteroApplication.getInstance().getResult();
                        mFiltersParams = ZenteroApplication.getInstance().getFiltersParams();
                        setTicketsList();
                        updateFilterButton();
                        break;
                }                        
                break;
            case REQUEST_SETTINGS:
                // The currency is reread whatever the result code.
                mCurrency = Helper.Preferences.getCurrentCurrency(this);
                if (mCurrency == null) {
                    Toast.makeText(this, R.string.err_prefs, Toast.LENGTH_LONG).show();
                    break;
                }
                // Without a result yet there are no prices to recalculate.
                if (mResult == null)
                    break;

                // если изменили валюту нужно заново пересчитать цены
                double coeff = mResult.calibratePricesInRuntime(mCurrency);
                // и обновить данные в фильтрах если они учавствовали
                if (mFiltersParams.isPriceDefined()) {
                    // calibratePricesInRuntime converts the stored prices and returns the
                    // conversion factor. The lower bound is taken from the converted result, while
                    // the user's upper bound is scaled by the factor and floored. For example, a
                    // maximum of 1999 with factor 0.5 becomes floor(999.5) = 999.
                    mFiltersParams.setMinPrice(mResult.getMinPrice());
                    mFiltersParams.setMaxPrice((int)Math.floor(mFiltersParams.getMaxPrice() * coeff));
                } else 
                    mFiltersParams.clearPrice(0, 0);
                setTicketsList();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }        
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_filters:
                    final Intent intent = new Intent(SearchResultsActivity.this, FiltersActivity.class);
                    // FiltersActivity gets only the one-way flag as an extra. The choices it
                    // offers are in the shared FiltersParams, filled in onPostExecute.
                    intent.putExtra("extra_one_way", mSearchParams.isOneWay());
                    startActivityForResult(intent, REQUEST_FILTERS);
                    break;
                case R.id.btn_sorting:
                    createDialog(DIALOG_SORT);
                    break;
            }
        }
    };
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter items are Flight objects. The details bundle the search id, the gates
            // for this flight and the whole result as raw airlines, and travel as a parcelable
            // extra that FlightActivity reads in onCreate.
            final Flight selFlight = (Flight) parent.getItemAtPosition(position);
            final FlightDetails details = new FlightDetails();
            details.setSearchId(mResult.getSearch_id());
            details.setSearchParams(mSearchParams);
            details.setFlight(selFlight);
            details.setGates(mResult.getGatesForFlight(selFlight));
            details.setRawAirlines(mResult);
            
            final Intent intent = new Intent(SearchResultsActivity.this, FlightActivity.class);
            intent.putExtra(FlightActivity.EXTRA_FLIGHT_DETAILS, details);
            startActivity(intent);
        }
    };
    
    private void updateFilterButton() {
        // Recreates and republishes default filters if the reference has been lost, so the count
        // below is never read from null.
        if (mFiltersParams == null) {
            mFiltersParams = new FiltersParams();
            ZenteroApplication.getInstance().setFiltersParams(mFiltersParams);  
        }
        
        // With two defined filters the label becomes the filters title followed by " (2)"; with
        // zero it is the plain title.
        final int numFilters = mFiltersParams.numDefinedFilters();
        if (numFilters > 0) 
            mBtnFilters.setText(new StringBuilder(getResources().getString(R.string.title_filters)).append(" (").append(numFilters).append(")").toString());
        else 
            mBtnFilters.setText(R.string.title_filters);
    }
    
    /**
     * Sorts the result in place with the current sorting, then binds it. The adapter is created
     * once and updated after that, and the title shows the count of enabled tickets. Any Throwable
     * is logged and turned into false, and onPostExecute then skips showing the filter and sort
     * buttons.
     */
    private boolean setTicketsList() {
        boolean res = false;
        try {
            mResult.sort(mSortingParams.getCurrentSorting());
            
            final String currencyName = StringHelper.getCurrencyName(this, mCurrency);
            if (mAdapter == null) {
                mAdapter = new FlightAdapter(this, mResult, currencyName);
                mTicketList.setAdapter(mAdapter);
            } else 
                mAdapter.update(mResult, currencyName);
            
            setTicketCountToLabel(mResult.getEnabledTicketsSize());
            
            res = true;
        } catch (Throwable th) {
            Helper.printException(th);
        }
        
        return res;
    }
    
    private void setTicketCountToLabel(int count) {
        setTitle(new StringBuilder(getResources().getString(R.string.title_search_results)).append(": ").append(count).toString());
    }
    
    private SingleChoiceFragment.OnChoiceDialogClickListener mSortingListener = new SingleChoiceFragment.OnChoiceDialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int position) {
            // The list position is used as the SortingType ordinal, so the entries in
            // R.array.sort_values must stay in the enum's order. createDialog preselects the
            // current sorting in the same way.
            mSortingParams.setCurrentSorting(SortingParams.SortingType.values()[position]);
            setTicketsList();
            dialog.dismiss();
        }
    };
    
    @Override
    public void createDialog(int id) {
        switch (id) {
            case DIALOG_SORT:
                final SingleChoiceFragment dialog = SingleChoiceFragment.newInstance(R.string.title_sorting, R.array.sort_values, mSortingParams.getCurrentSorting().ordinal());
                dialog.setOnClickListener(mSortingListener);
                dialog.show(getSupportFragmentManager(), SingleChoiceFragment.TAG);
                break;
            default:
                super.createDialog(id);
        }
    }
    
	private class FlightsTask extends AsyncTask <Void, Exception, SearchResult> {
	    private Search mSearch;
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Runs on the UI thread before doInBackground, so the dialog is up before the search
	        // starts.
	        createCancelableProgress(R.string.dlg_wait_flights, SearchResultsActivity.this);
	    }
		@Override
		protected SearchResult doInBackground(Void... params) {
            // Stored in a field so that onProgressUpdate can ask whether the search was aborted
            // and onCancelled can abort it.
            mSearch = new Search(mSearchParams, mCurrency);
            
            try {
                mSearch.run();
            } catch (Exception e) {
                // Failures are published instead of handled here because the listener callbacks
                // touch the UI and must run on the UI thread via onProgressUpdate. Whatever result
                // the search holds is still returned afterwards.
                publishProgress(e);
            }
            
            Helper.Log.d(TAG, "Loader.loadInBackground. #tickets: " + (mSearch.getResult() == null || mSearch.getResult().getTickets() == null
                    ? "null" : mSearch.getResult().getTickets().size()));

            // A cancelled search yields null, which onPostExecute ignores.
            return mSearch.isCancelled() ? null : mSearch.getResult();
		}
		
	    @Override
	    protected void onProgressUpdate(Exception... values) {
	        if (values.length != 0) {
	            Exception exc = values[0];
	            // Timeouts are tested before IOException, their supertype, and
	            // IllegalArgumentException is also reported as a timeout. Any other exception type
	            // is passed over without a callback.
	            if (exc instanceof SocketTimeoutException || exc instanceof IllegalArgumentException) {
	                onSocketTimeoutException();
	            } else if (exc instanceof IOException) {
	                // An IOException raised after the search was aborted comes from the
	                // cancellation and is not reported.
	                if (!mSearch.isAborted())
	                    onIOException((IOException)exc);
	            } else if (exc instanceof JSONException) {
	                onJSONException((JSONException)exc);
	            } else if (exc instanceof InvalidTimeException) {
	                onInvalidTimeException();
	            }
	            super.onProgressUpdate(values);
	        }
	    }
	    
	    @Override
	    protected void onPostExecute(SearchResult res) {
	        super.onPostExecute(res);
            // Only a non-null result dismisses the progress dialog and updates the screen.
            if (res != null) {
                dismissProgress(R.string.dlg_wait_flights);
                mResult = res;
                // Share the result with other activities through the application
                ZenteroApplication.getInstance().setResult(mResult);
                
                Helper.Log.d(TAG, "Loader.onLoadFinished.");
                if (mResult != null && mResult.getTickets() != null) {
                    Helper.Log.d(TAG, "Loader.onLoadFinished. #tickets: " + res.getTickets().size());
                    
                    // Filters defined before this result arrived are applied to it. After that,
                    // the lists of choices offered by the filters screen are taken from the
                    // result.
                    if (mFiltersParams.isFiltersDefined()) 
                        mResult.filter(mFiltersParams);
                    
                    // Устанавливаем в mFiltersParams доступные результаты для фильтрации
                    mFiltersParams.setAvailableChanges(mResult.getChanges());
                    mFiltersParams.setAvailableGates(mResult.getGates_info());
                    mFiltersParams.setAvailableAirlines(mResult.getAirlines());
                    mFiltersParams.setAvailableAirports(mResult);
                    mFiltersParams.setAvailableAlliances(mResult.getAlliances());

                    // The buttons appear only when binding succeeded and more than one enabled
                    // ticket remains; with exactly one ticket, neither button is made visible.
                    if (setTicketsList() && mResult.getEnabledTicketsSize() > 1) {
                        mBtnFilters.setVisibility(View.VISIBLE);
                        mBtnSorting.setVisibility(View.VISIBLE);
                    } else {
                        Helper.Log.d(TAG, "Loader.onLoadFinished. Exception in setTicketsList");
                    }
                } else {
                    // Without tickets the title shows zero and both buttons are removed from the
                    // layout.
                    Helper.Log.d(TAG, "Loader.onLoadFinished. mResult is null or getTickets() is null");
                    setTicketCountToLabel(0);
                    mBtnFilters.setVisibility(View.GONE);
                    mBtnSorting.setVisibility(View.GONE);
                }
                
                // The ListView shows this view whenever its adapter is empty.
                mTicketList.setEmptyView(findViewById(android.R.id.empty));
                
                // Also shown directly when no ticket is enabled after filtering.
                if (mResult.getEnabledTicketsSize() == 0) 
                    emptyView.setVisibility(View.VISIBLE);
            }
	    }
	    
	    @Override
	    protected void onCancelled() {
	        // Aborts the network search, if doInBackground has made it. IOExceptions raised after
	        // the abort are ignored in onProgressUpdate.
	        if (mSearch != null)
	            mSearch.abort();
	    }
	}
	
    @Override
    public void OnCancelDialog() {
        // cancel(true) may interrupt the worker thread, and onCancelled aborts the Search. The
        // field is cleared so the task is not cancelled twice.
        if (flightsTask != null) {
            flightsTask.cancel(true);
            flightsTask = null;
        }
        
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.search_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            // Up goes through onBackPressed, so the shared result is cleared the same way as with
            // the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.month_calendar: {
                // The month calendar needs a round trip and a finished result, whose currency
                // rates travel with the search params.
                if (mSearchParams.isOneWay())
                    Toast.makeText(this, R.string.toast_month_calendar_one_way, Toast.LENGTH_LONG).show();
                else if (mResult == null)
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                else {
                    final Intent intent = new Intent(this, MonthCalendarActivity.class);
                    intent.putExtra(EXTRA_SEARCH_PARAMS, mSearchParams);
                    intent.putExtra(EXTRA_SEARCH_CURRENCY, new CurrencyRates(mResult.getCurrency_rates()));
                    startActivity(intent);
                }
                
                break;
            }
            case R.id.send_by_email:
                // Needs a finished result. The subject is built as in FlightActivity, and the body
                // lists the search results.
                if (mResult != null && mSearchParams != null) {
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, 
                            StringHelper.generateSendEmailSubject(this, 
                                                                  mSearchParams.getFrom().getName(),
                                                                  mSearchParams.getWhere().getName()));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, StringHelper.generateSendEmailMessageSearchResults(this, mResult, mSearchParams));
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.dlg_title_send_with)));
                } else {
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.preferences:
                // Returning from preferences lands in the REQUEST_SETTINGS branch of
                // onActivityResult.
                startActivityForResult(new Intent(this, PreferencesActivity.class), REQUEST_SETTINGS);
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
