package app.pricing;

import services.TravelpayoutsApi;
import app.results.ActionRunnable;
import app.results.DialogCancelListener;
import net.zentero.zentero.data.api.models.booking.BookingResult;
import dialog.AlertDialogHolder;
import dialog.DialogBuilder;
import binding.MonthCalendarBinding;
import locale.AppUtils;
import flights.FlightSegment;
import flights.PriceCalendarItem;
import flights.SearchRequest;
import flights.SelectablePriceCalendarItem;
import pricing.DefaultCurrency;
import app.network.BaseNetworkClient;
import cyvatix.api.ApiClient;
import app.monthcalendar.LoadingFragment;
import api.pricecalendar.PriceCalendarApi;
import app.ui.calendar.SearchResultClickListener;
import retrofit2.Call;
import app.monthcalendar.MonthCalendarAdapter;
import app.weekgrid.CalendarCell;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.details.DetailsFragment;
import net.zentero.zentero.ui.pricecalendar.month.MonthCalendarActivity;

/**
 * One task type serves five owners; kind picks the branch in every callback: 0 PriceCache, 1
 * ReturnPriceCache, 2 DetailsFragment, 3 MonthCalendarActivity, and the default branches for 4,
 * SearchResultClickListener. Parameters and results are cast per kind, so the execute() argument
 * type must match the constructor used.
 */
public final class FetchPricesTask extends AsyncTask {

    public final int kind;
    public final Object owner;
    /**
     * Rate client for kinds 0, 1, 3 and 4. Kind 2 starts with null, and onPreExecute stores the
     * wait dialog here for onPostExecute to dismiss.
     */
    public Object extra;
    /**
     * PriceCalendarApi for every kind except 2, where it is an ApiClient; the branches cast it
     * accordingly.
     */
    public final BaseNetworkClient client;

    public FetchPricesTask(final MonthCalendarActivity monthCalendarActivity, final Context context) {
        this.kind = 3;
        this.owner = monthCalendarActivity;
        this.extra = new ApiClient(context);
        this.client = new PriceCalendarApi(context);
    }

    public FetchPricesTask(final PriceCache priceCache) {
        this.kind = 0;
        this.owner = priceCache;
        this.extra = new ApiClient(App.getInstance());
        this.client = new PriceCalendarApi(App.getInstance());
    }

    public FetchPricesTask(final ReturnPriceCache returnPriceCache) {
        this.kind = 1;
        this.owner = returnPriceCache;
        this.extra = new ApiClient(App.getInstance());
        this.client = new PriceCalendarApi(App.getInstance());
    }

    public FetchPricesTask(final DetailsFragment detailsFragment) {
        this.kind = 2;
        this.owner = detailsFragment;
        this.extra = null;
        this.client = new ApiClient();
    }

    public FetchPricesTask(final SearchResultClickListener searchResultClickListener, final Context context) {
        this.kind = 4;
        this.owner = searchResultClickListener;
        this.extra = new ApiClient(context);
        this.client = new PriceCalendarApi(context);
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        switch (this.kind) {
            default: {
                // Kind 4 receives one Date[] pair: [0] is the return date (rows), [1] the
                // departure date (columns).
                final Date[][] array2 = (Date[][]) array;
                final SearchResultClickListener searchResultClickListener = (SearchResultClickListener) this.owner;
                final Date date = array2[0][0];
                final Date date2 = array2[0][1];
                // Queries the network only when departure is not after return; otherwise the grid
                // is built from whatever selectedDates already holds.
                if (!date2.after(date)) {
                    try {
                        final ApiClient apiClient = (ApiClient) this.extra;
                        final HashMap rates = apiClient.fetchRates();
                        App.secondarySettings.putMap(DefaultCurrency.CODE, rates);

                        final Pair currentRoute = SearchRoute.currentRoute();
                        // Loads once per listener: a non-empty selectedDates is reused for later
                        // grids instead of refetching.
                        if (currentRoute != null && (searchResultClickListener.selectedDates == null || searchResultClickListener.selectedDates.size() == 0)) {
                            final PriceCalendarApi priceCalendarApi = (PriceCalendarApi) this.client;
                            final String first = (String) currentRoute.first;
                            final String second = (String) currentRoute.second;

                            // Drops any call still in flight before storing the new delegate, so
                            // only the latest request stays cancellable.
                            priceCalendarApi.cancelRequest();
                            // Departure date is formatted first, then return date.
                            priceCalendarApi.delegate = priceCalendarApi.priceApiV2.getPrices("rub", false, first, second, priceCalendarApi.dateFormat.format(date2), priceCalendarApi.dateFormat.format(date), "YOUR_API_TOKEN");

                            searchResultClickListener.selectedDates = priceCalendarApi.fetchCachedPrices();
                            // Marks the last successful load; the catch below uses it to throttle
                            // error toasts.
                            SearchResultClickListener.lastClickTime = System.currentTimeMillis();
                        }
                    } catch (final Exception ex) {
                        // Shows an error only if the last successful load is more than 5000 ms
                        // old. The one-element array selects the no-network message in
                        // onProgressUpdate.
                        if (System.currentTimeMillis() - SearchResultClickListener.lastClickTime > 5000L) {
                            this.publishProgress(new Void[]{null});
                        }
                    }
                }

                // Keeps the grid loop working after a failed or skipped fetch; every priced cell
                // then becomes a zero-price placeholder.
                if (searchResultClickListener.selectedDates == null) {
                    searchResultClickListener.selectedDates = new ArrayList<>();
                }

                final ArrayList<SelectablePriceCalendarItem> list = new ArrayList<>();
                final Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                // Field 5 is Calendar.DATE; starting three days back puts the chosen return date
                // in the middle row (index 3 of 0..6).
                instance.add(Calendar.DAY_OF_MONTH, -3);
                // Midnight so the equality test against item dates, also reset to midnight,
                // matches by day.
                AppUtils.resetToMidnight(instance);
                final Calendar today = AppUtils.getTodayCalendar();
                final Calendar instance2 = Calendar.getInstance();
                final Calendar instance3 = Calendar.getInstance();

                // 7x7 grid: return dates by row, departure dates by column
                for (int i = 0; i < 7; ++i) {
                    final Calendar instance4 = Calendar.getInstance();
                    instance4.setTime(date2);
                    instance4.add(Calendar.DAY_OF_MONTH, -3);
                    AppUtils.resetToMidnight(instance4);

                    for (int j = 0; j < 7; ++j) {
                        // Past dates and departures after the return become null cells, so the
                        // list always has 49 entries in row-major order. Example: row 2, column 5
                        // is index 2*7+5 = 19.
                        if (instance.before(today) || instance4.before(today) || instance4.after(instance)) {
                            list.add(null);
                        } else {
                            PriceCalendarItem selectablePriceCalendarItem = null;

                            for (PriceCalendarItem priceCalendarItem : (List<PriceCalendarItem>) searchResultClickListener.selectedDates) {
                                // With useLowestPrice set, only direct flights (zero changes) can
                                // fill a cell.
                                if (searchResultClickListener.useLowestPrice && priceCalendarItem.numberOfChanges > 0) {
                                    continue;
                                }
                                instance2.setTime(priceCalendarItem.returnDate);
                                instance3.setTime(priceCalendarItem.departureDate);
                                AppUtils.resetToMidnight(instance2);
                                AppUtils.resetToMidnight(instance3);
                                // Several items can hit the same cell; the cheapest wins, and ties
                                // keep the first seen.
                                if (instance2.getTime().equals(instance.getTime()) && instance3.getTime().equals(instance4.getTime()) && ((selectablePriceCalendarItem == null || priceCalendarItem.price < selectablePriceCalendarItem.price))) {
                                    selectablePriceCalendarItem = priceCalendarItem;
                                }
                            }

                            // A cell with no data gets a zero-price item so it still carries its
                            // dates; price 0 is skipped when choosing the cheapest cell.
                            if (selectablePriceCalendarItem == null) {
                                final PriceCalendarItem priceCalendarItem = new PriceCalendarItem();
                                priceCalendarItem.returnDate = instance.getTime();
                                priceCalendarItem.departureDate = instance4.getTime();
                                priceCalendarItem.price = 0;
                                list.add(new SelectablePriceCalendarItem(priceCalendarItem));
                            } else {
                                list.add(new SelectablePriceCalendarItem(selectablePriceCalendarItem));
                            }
                        }

                        // Next column is one day later departure; the column calendar restarts
                        // from departure minus three for every row.
                        instance4.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    instance.add(Calendar.DAY_OF_MONTH, 1);
                }

                SelectablePriceCalendarItem selectablePriceCalendarItem2 = null;
                // Sentinel above any real price; a strict < keeps the first cell in row-major
                // order among equal prices.
                double n5 = Double.MAX_VALUE;

                for (final SelectablePriceCalendarItem selectablePriceCalendarItem3 : list) {
                    if (selectablePriceCalendarItem3 != null && selectablePriceCalendarItem3.price > 0.0 && selectablePriceCalendarItem3.price < n5) {
                        n5 = selectablePriceCalendarItem3.price;
                        selectablePriceCalendarItem2 = selectablePriceCalendarItem3;
                    }
                }

                // With no priced cell, nothing is preselected.
                if (selectablePriceCalendarItem2 != null) {
                    selectablePriceCalendarItem2.isSelected = true;
                }

                return list;
            }
            case 1: {
                final Date[] array4 = (Date[]) array;
                final ReturnPriceCache returnPriceCache = (ReturnPriceCache) this.owner;
                // No fetch without both airports; the null result still makes onPostExecute post
                // an update.
                if (returnPriceCache.origin == null || returnPriceCache.origin.length() == 0) {
                    return null;
                }
                if (returnPriceCache.destination == null || returnPriceCache.destination.length() == 0) {
                    return null;
                }
                try {
                    try {
                        // Unlike kinds 0, 3 and 4, a rate failure here is only logged and the
                        // price fetch continues.
                        final HashMap rates2 = ((ApiClient) this.extra).fetchRates();
                        // Stores only a non-empty rate map, so previously saved rates survive an
                        // empty reply.
                        if (rates2 != null && !rates2.isEmpty()) {
                            App.secondarySettings.putMap(DefaultCurrency.CODE, rates2);
                        }
                    } catch (final Exception ex3) {
                        Log.w("DatePricingRTProvider", "Currency rates unavailable: " + ex3.getMessage());
                    }

                    Date searchDate = null;
                    try {
                        final FlightFilterManager instance9 = FlightFilterManager.getInstance();
                        final SearchParams currentParams = instance9.searchParams;
                        // The first segment's departure date anchors the return prices; without it
                        // nothing is fetched.
                        if (currentParams != null && currentParams.segments != null && !currentParams.segments.isEmpty()) {
                            final SearchRequest searchRequest = instance9.searchParams.segments.get(0);
                            searchDate = searchRequest.departureDate;
                        }

                        if (searchDate == null) {
                            return null;
                        }
                    } catch (Exception ex7) {
                        return null;
                    }

                    // Fields 11 to 14 are hour, minute, second and millisecond: midnight of the
                    // search day in the device time zone, the day the request names and the
                    // picker shows. Items must carry exactly this instant as departure date to
                    // pass the filter below.
                    final Calendar instance10 = Calendar.getInstance();
                    instance10.setTime(searchDate);
                    instance10.set(Calendar.HOUR_OF_DAY, 0);
                    instance10.set(Calendar.MINUTE, 0);
                    instance10.set(Calendar.SECOND, 0);
                    instance10.set(Calendar.MILLISECOND, 0);
                    final Date time = instance10.getTime();
                    final ArrayList<PriceCalendarItem> list3 = new ArrayList<>();

                    final List fetchPricesForDates;
                    try {
                        // Falls back to "ru" and cabin class 0 when search params are missing or
                        // language detection throws.
                        String language = "ru";
                        int cabinClass = 0;
                        final SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
                        if (searchParams != null) {
                            cabinClass = searchParams.cabinClass;
                            try {
                                language = AppUtils.detectLanguage().toString();
                            } catch (final Exception ex4) {
                            }
                        }

                        fetchPricesForDates = ((PriceCalendarApi) this.client).getPricesForDatesResult(returnPriceCache.origin, returnPriceCache.destination, time, cabinClass, language, language);
                    } catch (final Exception ex5) {
                        // Network failures are logged without a stack trace; anything else with
                        // one.
                        if (ex5 instanceof UnknownHostException || ex5 instanceof ConnectException || ex5 instanceof SocketTimeoutException) {
                            Log.w("DatePricingRTProvider", "Network error - API unavailable: " + ex5.getMessage());
                        } else {
                            Log.w("DatePricingRTProvider", "Error loading prices: " + ex5.getMessage(), ex5);
                        }
                        return null;
                    }

                    // An empty reply gives null, so onPostExecute posts an update without merging
                    // anything.
                    if (fetchPricesForDates.isEmpty()) {
                        return null;
                    }

                    final List<PriceCalendarItem> list4 = new ArrayList<>();

                    for (final PriceCalendarItem priceCalendarItem4 : (List<PriceCalendarItem>) fetchPricesForDates) {
                        // Keeps only items leaving on the search day and returning on or after it.
                        if (priceCalendarItem4.departureDate != null && priceCalendarItem4.returnDate != null && priceCalendarItem4.departureDate.equals(time) && !priceCalendarItem4.returnDate.before(time)) {
                            list4.add(priceCalendarItem4);
                        }
                    }

                    // Keyed by AppUtils.dateToInt of the return date; the cheapest item per day
                    // wins, and equal prices keep the first.
                    final HashMap<Integer, PriceCalendarItem> hashMap = new HashMap<>();

                    for (final PriceCalendarItem priceCalendarItem5 : list4) {
                        final Date returnDate = priceCalendarItem5.returnDate;
                        if (returnDate != null) {
                            final int dateToInt = AppUtils.dateToInt(returnDate);
                            final PriceCalendarItem priceCalendarItem6 = hashMap.get(dateToInt);
                            if (priceCalendarItem6 == null || priceCalendarItem5.price < priceCalendarItem6.price) {
                                hashMap.put(dateToInt, priceCalendarItem5);
                            }
                        }
                    }

                    // An empty map is returned before averaging, so the division below never sees
                    // zero entries.
                    if (hashMap.isEmpty()) {
                        return hashMap;
                    }

                    float n2 = 0.0f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry : hashMap.entrySet()) {
                        n2 += entry.getValue().price;
                    }

                    // Good is at most 90% of the mean, bad at least 130%. Example: 100, 200, 300
                    // give mean 200, good ≤ 180 (100), bad ≥ 260 (300); 200 stays unflagged.
                    final float n3 = n2 / hashMap.size();
                    final float n4 = n3 * 0.9f;
                    final float n5 = n3 * 1.3f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry2 : hashMap.entrySet()) {
                        final PriceCalendarItem priceCalendarItem7 = entry2.getValue();
                        if (priceCalendarItem7.price <= n4) {
                            priceCalendarItem7.isGoodPrice = true;
                        } else if (priceCalendarItem7.price >= n5) {
                            priceCalendarItem7.isBadPrice = true;
                        }
                    }

                    return hashMap;
                } catch (final Exception ex8) {
                    Log.w("DatePricingRTProvider", "Unexpected error in doInBackground: " + ex8.getMessage(), ex8);
                    return null;
                }
            }
            case 2: {
                // Only the first segment is used; its index is sent with searchId to request the
                // booking link.
                final FlightSegment[] segments = (FlightSegment[]) array;
                try {
                    final ApiClient apiClient3 = (ApiClient) this.client;

                    final String s = FlightFilterManager.getInstance().searchId;
                    final int segmentIndex = segments[0].segmentIndex;

                    // Cancels the previous booking call and keeps the new one as delegate, so a
                    // later cancel reaches it.
                    apiClient3.cancelRequest();
                    final Call<BookingResult> bookingLink = ((TravelpayoutsApi) apiClient3.api).getBookingLink(s, segmentIndex);
                    apiClient3.delegate = bookingLink;

                    try {
                        return bookingLink.execute().body();
                    } catch (final InterruptedIOException ex9) {
                        return null;
                    }
                } catch (final Exception ex10) {
                    return null;
                }
            }
            case 3: {
                final Date[] array5 = (Date[]) array;
                try {
                    final ApiClient apiClient4 = (ApiClient) this.extra;
                    // Any failure, rates included, goes to the catch, which posts the error action
                    // to the UI thread because this runs off the main thread.
                    final HashMap rates3 = apiClient4.fetchRates();
                    App.secondarySettings.putMap(DefaultCurrency.CODE, rates3);

                    final Pair currentRoute2 = SearchRoute.currentRoute();
                    // No current route returns null without the error action.
                    if (currentRoute2 == null) {
                        return null;
                    }

                    final PriceCalendarApi priceCalendarApi2 = (PriceCalendarApi) this.client;
                    final String origin = (String) currentRoute2.first;
                    final String destination = (String) currentRoute2.second;

                    return priceCalendarApi2.getPricesForMonthResult(origin, destination, array5[0]);
                } catch (final Exception ex11) {
                    final Activity activity = (MonthCalendarActivity) this.owner;
                    activity.runOnUiThread(new ActionRunnable(activity, 11));
                    return null;
                }
            }
            case 0: {
                final Date[] array6 = (Date[]) array;
                final PriceCache priceCache2 = (PriceCache) this.owner;
                if (priceCache2.origin == null || priceCache2.origin.length() == 0) {
                    return null;
                }
                if (priceCache2.destination == null || priceCache2.destination.length() == 0) {
                    return null;
                }
                try {
                    final ApiClient apiClient5 = (ApiClient) this.extra;
                    final HashMap rates4 = apiClient5.fetchRates();
                    // Here a rate failure aborts the price fetch and the task returns null.
                    App.secondarySettings.putMap(DefaultCurrency.CODE, rates4);

                    final Pair currentRoute3 = SearchRoute.currentRoute();
                    // Origin and destination come from the cache, but a missing current route
                    // still stops the fetch.
                    if (currentRoute3 == null) {
                        return null;
                    }

                    final List fetchMonthPrices = ((PriceCalendarApi) this.client).getPricesForMonthResult(priceCache2.origin, priceCache2.destination, array6[0]);
                    final HashMap<Integer, PriceCalendarItem> hashMap2 = new HashMap<>();

                    for (int n7 = 0; n7 < fetchMonthPrices.size(); ++n7) {
                        final PriceCalendarItem priceCalendarItem8 = (PriceCalendarItem) fetchMonthPrices.get(n7);
                        // Keyed by departure day; the cheapest item per day wins, equal prices
                        // keep the first.
                        final int dateToInt2 = AppUtils.dateToInt(priceCalendarItem8.departureDate);
                        final PriceCalendarItem priceCalendarItem9 = hashMap2.get(dateToInt2);
                        if (priceCalendarItem9 == null || priceCalendarItem8.price < priceCalendarItem9.price) {
                            hashMap2.put(dateToInt2, priceCalendarItem8);
                        }
                    }

                    float n8 = 0.0f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry3 : hashMap2.entrySet()) {
                        n8 += entry3.getValue().price;
                    }

                    // Same thresholds as the return cache: ≤ 90% of the mean is good, ≥ 130% is
                    // bad.
                    final float n2 = n8 / hashMap2.size();
                    final float n4 = n2 * 0.9f;
                    final float n5 = n2 * 1.3f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry4 : hashMap2.entrySet()) {
                        final PriceCalendarItem priceCalendarItem10 = entry4.getValue();
                        if (priceCalendarItem10.price <= n4) {
                            priceCalendarItem10.isGoodPrice = true;
                        } else if (priceCalendarItem10.price >= n5) {
                            priceCalendarItem10.isBadPrice = true;
                        }
                    }
                    return hashMap2;
                } catch (final Exception ex12) {
                    return null;
                }
            }
        }
    }

    @Override
    public void onCancelled() {
        // Kinds 0, 1, 3 and 4 cancel both network clients; kind 2 only calls super.
        switch (this.kind) {
            case 0:
                if (this.extra != null) {
                    ((ApiClient) this.extra).cancelRequest();
                }
                if (this.client != null) {
                    this.client.cancelRequest();
                }
                super.onCancelled();
                break;
            case 1:
                if (this.extra != null) {
                    ((ApiClient) this.extra).cancelRequest();
                }
                if (this.client != null) {
                    this.client.cancelRequest();
                }

                super.onCancelled();
                break;
            case 3:
                if (this.extra != null) {
                    ((ApiClient) this.extra).cancelRequest();
                }
                if (this.client != null) {
                    this.client.cancelRequest();
                }

                super.onCancelled();
                break;

            case 4:
                if (this.extra != null) {
                    ((ApiClient) this.extra).cancelRequest();
                }
                if (this.client != null) {
                    this.client.cancelRequest();
                }

                SearchResultClickListener listener = (SearchResultClickListener) this.owner;
                if (listener.loadTask == this) {
                    listener.loadTask = null;
                }
                super.onCancelled();
                break;
            default:
                super.onCancelled();
                break;
        }
    }

    @Override
    public final void onPostExecute(final Object o) {
        final int kind = this.kind;

        List filter;
        switch (kind) {
            case 0: {
                final Map prices = (Map) o;
                final PriceCache priceCache = (PriceCache) this.owner;
                // An update is posted even on null so observers stop waiting; putAll keeps days
                // from earlier months and overwrites days fetched again.
                super.onPostExecute(prices);
                if (prices != null) {
                    priceCache.prices.putAll(prices);
                }
                priceCache.updates.postValue(System.currentTimeMillis());
                return;
            }
            case 1: {
                final Map prices2 = (Map) o;
                final ReturnPriceCache returnPriceCache = (ReturnPriceCache) this.owner;
                final MutableLiveData updates = returnPriceCache.updates;

                try {
                    super.onPostExecute(prices2);
                    // Every path, failure included, posts an update.
                    if (prices2 != null && !prices2.isEmpty()) {
                        returnPriceCache.prices.putAll(prices2);
                        updates.postValue(System.currentTimeMillis());
                    } else {
                        updates.postValue(System.currentTimeMillis());
                    }
                } catch (final Exception ex) {
                    Log.e("DatePricingRTProvider", "Error in onPostExecute: " + ex.getMessage(), ex);

                    updates.postValue(System.currentTimeMillis());
                }
                return;
            }
            case 2: {
                final BookingResult bookingResult = (BookingResult) o;
                final AlertDialogHolder dialog = (AlertDialogHolder) this.extra;
                // Dismissed before the null check so a failed lookup still closes the wait dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }

                // A failed lookup, such as an unknown search, shows the booking error.
                if (bookingResult == null) {
                    Toast.makeText(((DetailsFragment) this.owner).getContext(), R.string.book_err, Toast.LENGTH_SHORT).show();
                    return;
                }

                final Intent intent = new Intent("android.intent.action.VIEW");
                // A "post" result opens a URL built from the result; otherwise the plain url is
                // used if non-empty, else nothing is launched.
                if (bookingResult.method.equalsIgnoreCase("post")) {
                    final String buildShareUrl = AppUtils.buildShareUrl(bookingResult);
                    intent.setData(Uri.parse(buildShareUrl));

                } else if (!TextUtils.isEmpty(bookingResult.url)) {
                    final String url = bookingResult.url;
                    intent.setData(Uri.parse(url));
                }

                final DetailsFragment detailsFragment = (DetailsFragment) this.owner;
                if (intent.getData() != null) {
                    try {
                        detailsFragment.startActivity(intent);
                    } catch (final ActivityNotFoundException ex2) {
                        Toast.makeText(detailsFragment.getContext(), R.string.book_err, Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(bookingResult);
                return;
            }
            case 3: {
                final List p2 = (List) o;
                final MonthCalendarActivity monthCalendarActivity = (MonthCalendarActivity) this.owner;
                // The checkbox state decides which results the filter keeps.
                final boolean checked = ((MonthCalendarBinding) monthCalendarActivity.binding).checkBox.isChecked();
                if (p2 == null) {
                    filter = null;
                } else {
                    filter = (List) p2.stream().filter(new CheckedFilter(checked)).collect(Collectors.toList());
                }
                monthCalendarActivity.results = filter;
                // While the activity is paused, the refresh is deferred through pendingUpdate.
                if (monthCalendarActivity.isResumed) {
                    monthCalendarActivity.updateList();
                } else {
                    monthCalendarActivity.pendingUpdate = true;
                }
                super.onPostExecute(p2);
                return;
            }
            default: {
                final List pricesList = (List) o;
                super.onPostExecute(pricesList);
                final SearchResultClickListener searchResultClickListener = (SearchResultClickListener) this.owner;
                final CalendarCell calendarView = searchResultClickListener.calendarView;
                // Replaces the previous grid with the 49 cells built in doInBackground.
                calendarView.cells.clear();
                calendarView.cells.addAll(pricesList);
                calendarView.binding.grid.setVisibility(View.VISIBLE);
                calendarView.binding.progress.setVisibility(View.GONE);
                (calendarView.adapter = new MonthCalendarAdapter(calendarView.getContext())).items = pricesList;

                calendarView.binding.grid.setAdapter(calendarView.adapter);
                calendarView.binding.grid.setOnItemClickListener(calendarView.clickListener);

                // Clearing the owner's reference lets a new load start.
                searchResultClickListener.loadTask = null;
                break;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.kind) {
            case 0:
                super.onPreExecute();
                break;
            case 1:
                super.onPreExecute();
                break;
            case 3: {
                final MonthCalendarActivity monthCalendarActivity = (MonthCalendarActivity) this.owner;
                // Removes any loading fragment tagged "d" before showing the progress bar.
                final Fragment fragmentByTag = monthCalendarActivity.getSupportFragmentManager().findFragmentByTag("d");
                LoadingFragment loadingFragment;
                if (fragmentByTag == null) {
                    loadingFragment = null;
                } else {
                    loadingFragment = (LoadingFragment) fragmentByTag;
                }
                if (loadingFragment != null) {
                    monthCalendarActivity.getSupportFragmentManager().beginTransaction().remove(loadingFragment).commit();
                }
                ((MonthCalendarBinding) monthCalendarActivity.binding).progress.setVisibility(View.VISIBLE);
                super.onPreExecute();
                break;
            }

            case 2: {
                final DetailsFragment detailsFragment = (DetailsFragment) this.owner;
                final ProgressBar progressBar = new ProgressBar(detailsFragment.getContext());
                progressBar.setIndeterminate(true);

                final DialogBuilder builder = new DialogBuilder(detailsFragment.getContext());
                builder.title(R.string.dlg_wait);
                builder.customView(progressBar);
                // The dialog can be cancelled by back or an outside touch; its listener receives
                // this task.
                builder.cancelable = true;
                builder.canceledOnTouchOutside = true;
                builder.onCancelListener = new DialogCancelListener(this, 2);

                // Replaces the null set by the constructor; onPostExecute dismisses this dialog.
                this.extra = builder.show();
                super.onPreExecute();
                break;
            }

            default: {
                super.onPreExecute();
                // The grid stays hidden behind the progress bar until onPostExecute swaps them
                // back.
                final CalendarCell calendarView = ((SearchResultClickListener) this.owner).calendarView;
                calendarView.binding.grid.setVisibility(View.GONE);
                calendarView.binding.progress.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onProgressUpdate(final Object[] array) {
        switch (this.kind) {
            case 4: {
                final Void[] array2 = (Void[]) array;
                super.onProgressUpdate(array2);
                try {
                    // Cancels the previous toast so repeated failures do not stack messages.
                    if (SearchResultClickListener.toast != null) {
                        SearchResultClickListener.toast.cancel();
                    }
                } catch (final Exception ex) {
                }
                // A one-element array, as published from doInBackground, shows the no-network
                // message; any other length shows the JSON error.
                SearchResultClickListener.toast = Toast.makeText(((SearchResultClickListener) this.owner).calendarView.getContext(), (array2.length != 1) ? R.string.dlg_json_exception : R.string.dlg_no_net_message, Toast.LENGTH_SHORT);
                SearchResultClickListener.toast.show();
                break;
            }
            default:
                super.onProgressUpdate(array);
                break;
        }
    }
}
