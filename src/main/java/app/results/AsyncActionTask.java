/*
 * Runs one background job per action code and, for codes 2 and 4, a UI step after it. Codes 0, 1,
 * 3 and 4 save a SearchParams to the search history, each taking it from a different holder. Code
 * 2 merges the two city caches into the city screen's pending list, and onPostExecute turns that
 * list into the visible adapter. Any code without a case casts the target to StartActivity and
 * saves its parameters, so a mismatched target throws ClassCastException.
 */
package app.results;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import app.cityselect.CityListAdapter;
import app.cityselect.HistoryAdapter;
import app.cityselect.SearchFormView;

import descriptor.Descriptor;
import database.CopyDirection;
import databinding.CityBinding;
import di.ServiceLocator;
import storage.CityCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.ResultsActivity;
import net.zentero.zentero.ui.start.CityActivity;
import net.zentero.zentero.ui.start.StartActivity;

/**
 * The task keeps its target, often an Activity or a view, in a field for as long as the task
 * lives.
 */
@SuppressLint("StaticFieldLeak")
public final class AsyncActionTask extends AsyncTask {

    public final int actionType;
    public final Object actionObject;

    public AsyncActionTask(Object target, int action) {
        super();
        this.actionType = action;
        this.actionObject = target;
    }

    @Override
    public final Object doInBackground(Object[] objs) {
        switch (actionType) {
            case 0:
                ServiceLocator.getInstance().searchHistory.saveSearch(((ResultsActivity) actionObject).searchParams);
                return null;
            case 1:
                ServiceLocator.getInstance().searchHistory.saveSearch(((SearchFormView) actionObject).searchParams);
                return null;
            case 2:
                final CityActivity activity = (CityActivity) actionObject;
                final Descriptor cityLookup = ServiceLocator.getInstance().descriptor;

                CopyDirection copyDirection = null;
                if (activity.isFromField)
                    copyDirection = CopyDirection.FROM;
                else
                    copyDirection = CopyDirection.TO;

                final CityCache originCities = cityLookup.fromCityCache;
                final CityCache destinationCities = cityLookup.toCityCache;
                // Cities of the selected direction come first.
                LinkedHashMap map = new LinkedHashMap<>();
                // A LinkedHashMap keeps the position where a key was first inserted. If a key is
                // in both caches, it keeps its place from the first map, but the second putAll
                // replaces its value. For example, with FROM, a city found in both caches sits
                // among the origin cities but holds the destination cache's value.
                if (copyDirection == CopyDirection.FROM) {
                    map.putAll(originCities.getAllCities());
                    map.putAll(destinationCities.getAllCities());
                } else if (copyDirection == CopyDirection.TO) {
                    map.putAll(destinationCities.getAllCities());
                    map.putAll(originCities.getAllCities());
                }

                // The list is written here on the background thread and read in onPostExecute on
                // the UI thread, after this method returns.
                activity.pendingCities = new ArrayList<>(map.values());

                return null;
            case 3:
                ServiceLocator.getInstance().searchHistory.saveSearch((SearchParams) actionObject);

                return null;
            case 4:
                // Unlike the other codes, this one marks the shared parameters with saveToHistory
                // and also stores them in searchHistory.
                FlightFilterManager.getInstance().searchParams.saveToHistory();
                ServiceLocator.getInstance().searchHistory.saveSearch(FlightFilterManager.getInstance().searchParams);
                return null;
        }
        ((StartActivity) actionObject).searchParams.saveToHistory();
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        CityListAdapter listAdapter;
        switch (actionType) {
            case 2:
                final CityActivity activity = (CityActivity) actionObject;
                // A null pendingCities shows the nearest airports. An empty recent list is passed
                // on as null.
                if (activity.pendingCities == null) {
                    // With no recent list, the header is the nearest-airports text only when
                    // isNearest is set, and 0 otherwise.
                    listAdapter = new CityListAdapter(activity, activity.isNearest ? R.string.txt_nearest_airports : 0);

                    activity.setSortedCities(listAdapter, activity.cities);
                } else {
                    listAdapter = new CityListAdapter(activity, R.string.txt_cities_last);

                    ArrayList list = null;
                    if (activity.pendingCities.size() > 0) {
                        list = activity.pendingCities;
                    }

                    activity.setSortedCities(listAdapter, list);
                }
                ((CityBinding) activity.binding).listCities.setVisibility(View.VISIBLE);
                ((CityBinding) activity.binding).listCities.setAdapter(listAdapter);

                // Once the list is shown, fixationTask is cleared, so the activity no longer holds
                // this finished task.
                super.onPostExecute((Void) o);

                activity.fixationTask = null;
                return;
            case 4:
                super.onPostExecute((Void) o);

                // getActivity is null once the fragment is detached, and a finishing activity is
                // left alone. Otherwise the activity returns result code 1 and closes.
                Activity hostActivity = ((HistoryAdapter) actionObject).fragment.getActivity();
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    hostActivity.setResult(1);
                    hostActivity.finish();
                }
                return;
        }
        // Codes with no UI step reach only the base implementation.
        super.onPostExecute(o);
    }
}
