/*
 * Runs one city lookup off the UI thread for CityActivity and reports each stage through
 * publishProgress with a CityActivity.SearchStatus. onProgressUpdate, on the UI thread, moves the
 * results into activity.cities and calls the activity's display and status methods. With a query,
 * local matches are published first. results is then replaced by the server list, cached in
 * CityStore and published again to be merged. Cancelling the task also cancels the ApiClient's
 * current request.
 */
package net.zentero.zentero.ui.start;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cyvatix.api.ApiClient;

import app.airport.AirportEntry;

import app.data.CityStore;

import databinding.CityBinding;

import app.locale.Language;

import app.mapping.ListMapper;

import services.PlacesApi;

import di.ServiceLocator;

import storage.CityCache;

import locale.AppUtils;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zentero.zentero.models.City;

import retrofit2.Call;

/**
 * Searches for cities and airports by query string, with two phases:
 * 1. Local search in database
 * 2. Server search via API
 * Without a query, loads the nearest airports.
 */
public final class CitySearchTask extends AsyncTask {

    /**
     * Holds the local matches first and the server list afterwards, and onProgressUpdate reads it
     * when a later status arrives. It stays null if the no-query fetch throws.
     */
    public List results;
    /** Local matches reported by DeliverResultStillSearching; assigned once, before that publish. */
    private List stillSearchingResults;
    public final CityActivity activity;
    public final ApiClient apiClient;
    /**
     * Derived from the query in the constructor: "" means no query and a nearest-airport load. A
     * null query throws at equals.
     */
    public final boolean hasQuery;
    public final String query;

    @Override
    public final void onCancelled(Object result) {
        Void voidResult = (Void) result;
        if (apiClient != null) {
            apiClient.cancelRequest();
        }
        super.onCancelled(voidResult);
    }

    /**
     * AsyncTask invokes one of these two overloads on cancellation. Both stop the request stored
     * in the ApiClient before the base handling.
     */
    @Override
    public final void onCancelled() {
        if (apiClient != null) {
            apiClient.cancelRequest();
        }
        super.onCancelled();
    }

    public CitySearchTask(CityActivity activity, CityActivity context, String query) {
        this.activity = activity;
        this.apiClient = new ApiClient(context);
        this.hasQuery = !query.equals("");
        this.query = query;

        Log.d("localel", AppUtils.detectLanguage().toString());
    }

    @Override
    public final Object doInBackground(Object[] params) {
        ApiClient apiClient = this.apiClient;

        if (this.hasQuery) {
            try {
                // search cancels the previous task before starting a new one. This pause therefore
                // lets quick successive searches supersede each other before any database or
                // network work, and the isCancelled check below then skips it all.
                Thread.sleep(300L);
            } catch (Exception ignored) {
            }

            if (!this.isCancelled()) {
                CityStore cityStore = ServiceLocator.getInstance().cityStore;
                ArrayList localResults = new ArrayList<>();
                // One table per detected language. When the table is missing, the local list stays
                // empty but is still published.
                String table = "city_" + AppUtils.detectLanguage();
                SQLiteDatabase db = cityStore.db;
                boolean tableExists = CityCache.tableExists(db, table);
                String query = this.query;
                if (tableExists) {
                    String sql = "SELECT iata, name, airport_name FROM " + table
                            + " WHERE iata LIKE ? OR name LIKE ? OR  index_strings LIKE ? OR  airport_name LIKE ?";
                    // For example, the query "mo" becomes "%mo%" and is matched against the code,
                    // name, index strings and airport name. It is bound as an argument, not
                    // spliced into the SQL.
                    String pattern = "%" + query + "%";
                    try {
                        Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern, pattern});
                        if (cursor.moveToFirst()) {
                            do {
                                localResults.add(CityStore.fromCursor(cursor));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (SQLiteException ignored) {
                    }
                }
                this.results = localResults;
                // A separate copy of the reference is kept because publishProgress is
                // asynchronous. By the time the UI thread handles DeliverResultStillSearching,
                // results may already hold the server list.
                this.stillSearchingResults = localResults;

                this.publishProgress(new CityActivity.SearchStatus[]{CityActivity.SearchStatus.DeliverResultStillSearching});

                try {
                    Language language = AppUtils.detectLanguage();
                    // Language.ZH is sent as "zh-Hans"; every other language uses its toString
                    // value.
                    String lang = language == Language.ZH ? "zh-Hans" : language.toString();
                    apiClient.cancelRequest();
                    Call<List<AirportEntry>> call = ((PlacesApi) apiClient.api).searchPlaces(query, lang);
                    // The call is stored so cancelRequest and the FixationTimeout branch can reach
                    // the request in flight.
                    apiClient.delegate = call;
                    List serverResults;
                    try {
                        serverResults = ListMapper.toCities((List) call.execute().body());
                    } catch (InterruptedIOException | ConnectException e) {
                        // A timeout or refused connection leaves an empty server list, so the
                        // merge adds nothing and the local matches stay on screen. Any other
                        // exception skips this assignment, and results keeps the local list.
                        serverResults = Collections.EMPTY_LIST;
                    }
                    this.results = serverResults;

                    if (ServiceLocator.getInstance().database.isOpen()) {
                        ServiceLocator.getInstance().cityStore.saveCities(this.results);
                    }
                } catch (Exception ignored) {
                }

                // Published whether or not the server step succeeded, so the spinner is always
                // replaced by the clear button.
                this.publishProgress(new CityActivity.SearchStatus[]{CityActivity.SearchStatus.DeliverResultSearchIsOver});
            }
        } else {
            if (!AppUtils.isNetworkAvailable()) {
                // CityActivity turns this into handleSearchStatus(18).
                this.publishProgress(new CityActivity.SearchStatus[]{CityActivity.SearchStatus.ConnectionFailed});
                return null;
            } else {
                try {
                    // If the fetch throws, results keeps its previous value, null for a fresh
                    // task. The DeliverResultAirports branch then only hides the progress.
                    this.results = apiClient.fetchCities();

                    if (ServiceLocator.getInstance().database.isOpen()) {
                        ServiceLocator.getInstance().cityStore.saveCities(this.results);
                    }
                } catch (Exception ignored) {
                }

                this.publishProgress(new CityActivity.SearchStatus[]{CityActivity.SearchStatus.DeliverResultAirports});
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        CityActivity.SearchStatus[] progress = (CityActivity.SearchStatus[]) values;

        switch (progress[0]) {
            case ConnectionFailed: {
                this.activity.hideProgress();
                // Code 18 makes the activity post its ActionRunnable mode 11.
                this.activity.handleSearchStatus(18);
                break;
            }
            case FixationTimeout: {
                Call call = (Call) this.apiClient.delegate;
                // The progress is hidden only when a request exists and has not been cancelled.
                // Code 16 is reported in both cases.
                if (call != null && !call.isCanceled()) {
                    this.activity.hideProgress();
                }
                this.activity.handleSearchStatus(16);
                break;
            }
            case DeliverResultSearchIsOver: {
                int noResultCode = CityActivity.NO_RESULT_CODE;
                // Server cities are appended only if their iata is not listed
                // yet, e.g. local [MOW, LED] plus server [LED, AER] gives [MOW, LED, AER].
                if (((CityBinding) this.activity.binding).listCities.getVisibility() == View.VISIBLE) {
                    for (Object resultObj : this.results) {
                        City resultCity = (City) resultObj;

                        boolean exists = false;

                        if (this.activity.cities != null) {
                            for (Object existingObj : this.activity.cities) {
                                City existingCity = (City) existingObj;

                                if (existingCity.iata.equals(resultCity.iata)) {
                                    exists = true;
                                    break;
                                }
                            }
                        } else {
                            // With no earlier list, one is created so every non-duplicate server
                            // city can be appended.
                            this.activity.cities = new ArrayList();
                        }
                        if (!exists) {
                            this.activity.cities.add(resultCity);
                        }
                    }
                } else {
                    // When the list is hidden, the server results replace cities wholesale instead
                    // of being merged.
                    this.activity.cities = this.results;
                }
                CityActivity.showCities(this.activity, true, false);
                break;
            }
            case DeliverResultStillSearching: {
                // Shows the local matches while the server call is still running, so the spinner
                // stays.
                this.activity.cities = this.stillSearchingResults;
                CityActivity.showCities(this.activity, false, false);
                break;
            }
            case DeliverResultAirports: {
                this.activity.hideProgress();
                this.activity.cities = this.results;
                if (this.activity.cities != null) {
                    // An empty nearest-airport list shows the "no airports found" warning and
                    // returns before the base progress handling.
                    if (this.activity.cities.size() == 0) {
                        this.activity.handleSearchStatus(17);
                        return;
                    }
                    CityActivity.showCities(this.activity, false, true);
                }
                break;
            }
            default:
                break;
        }

        super.onProgressUpdate(progress);
    }
}
