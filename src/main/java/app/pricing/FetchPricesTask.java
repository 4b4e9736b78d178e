/*
 * Runs one of five jobs chosen by the constructor through kind, and every AsyncTask callback
 * switches on that value. Android calls onPreExecute on the UI thread to show progress. It then
 * calls doInBackground on a worker to store currency rates and load prices, or to load a booking
 * link. Last, it calls onPostExecute, or onCancelled after a cancel, back on the UI thread.
 * Results go to the owner: day-keyed price maps merged into the two caches with a LiveData
 * timestamp, a filtered list for the month screen, a 49-cell grid for the week view, or a browser
 * intent for booking. Kind 2 needs onPreExecute to store its dialog in extra first.
 */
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
 * Raw AsyncTask: params, progress values and the result are all Object, so each branch casts them
 * to the types its caller passes.
 */
public final class FetchPricesTask extends AsyncTask {

    /**
     * Selects the branch in every callback: 0 PriceCache, 1 ReturnPriceCache, 2 DetailsFragment, 3
     * MonthCalendarActivity, 4 SearchResultClickListener. doInBackground, onPostExecute and
     * onPreExecute handle kind 4 in their default branch.
     */
    public final int kind;
    /**
     * Receives the results; each branch casts it back to the type its constructor took.
     */
    public final Object owner;
    /**
     * Not final because kind 2 starts with null and onPreExecute replaces it with the wait dialog;
     * the other kinds keep the ApiClient used for currency rates.
     */
    public Object extra;
    /**
     * A PriceCalendarApi for the price kinds and an ApiClient for the booking kind; onCancelled
     * cancels it for kinds 0, 1, 3 and 4.
     */
    public final BaseNetworkClient client;

    public FetchPricesTask(final MonthCalendarActivity monthCalendarActivity, final Context context) {
        this.kind = 3;
        this.owner = monthCalendarActivity;
        this.extra = new ApiClient(context);
        this.client = new PriceCalendarApi(context);
    }

    /**
     * The two cache kinds build their clients on App.getInstance() rather than on a passed
     * context.
     */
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

    /**
     * Booking-link job: extra stays null until onPreExecute stores the dialog, and client is an
     * ApiClient whose api field is cast to TravelpayoutsApi.
     */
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

    /**
     * Kind 4 returns a List of 49 cells, kinds 0 and 1 a day-keyed HashMap, kind 3 a list of month
     * prices and kind 2 a BookingResult. Kinds 0 to 3 return null when input or data is missing or
     * a call fails.
     */
    @Override
    public final Object doInBackground(final Object[] params) {
        switch (this.kind) {
            default: {
                // Expects one pair: [0][0] sets the grid's rows and [0][1] its columns.
                final Date[][] datePairs = (Date[][]) params;
                final SearchResultClickListener searchResultClickListener = (SearchResultClickListener) this.owner;
                final Date returnDate = datePairs[0][0];
                final Date departureDate = datePairs[0][1];
                // Network work runs only when the column date is not after the row date; otherwise
                // the grid is built from whatever list the listener already holds.
                if (!departureDate.after(returnDate)) {
                    try {
                        final ApiClient apiClient = (ApiClient) this.extra;
                        // Rates are fetched on every run and stored under DefaultCurrency.CODE,
                        // even when the prices come from the held list.
                        final HashMap rates = apiClient.fetchRates();
                        App.secondarySettings.putMap(DefaultCurrency.CODE, rates);

                        final Pair currentRoute = SearchRoute.currentRoute();
                        // Prices are fetched only while the listener holds no list, so one
                        // non-empty result serves later grids for as long as selectedDates stays
                        // non-empty.
                        if (currentRoute != null && (searchResultClickListener.selectedDates == null || searchResultClickListener.selectedDates.size() == 0)) {
                            final PriceCalendarApi priceCalendarApi = (PriceCalendarApi) this.client;
                            final String origin = (String) currentRoute.first;
                            final String destination = (String) currentRoute.second;

                            // Cancels any request the client still holds before delegate is
                            // replaced with the new call.
                            priceCalendarApi.cancelRequest();
                            priceCalendarApi.delegate = priceCalendarApi.priceApiV2.getPrices("rub", false, origin, destination, priceCalendarApi.dateFormat.format(departureDate), priceCalendarApi.dateFormat.format(returnDate), "YOUR_API_TOKEN");

                            // The result replaces the listener's list, and lastClickTime marks the
                            // success that the error throttle below measures from.
                            searchResultClickListener.selectedDates = priceCalendarApi.fetchCachedPrices();
                            SearchResultClickListener.lastClickTime = System.currentTimeMillis();
                        }
                    } catch (final Exception ex) {
                        // An error is published only if the last success was more than 5000 ms
                        // ago. This branch does not update lastClickTime, so once that window has
                        // passed, every later failure publishes.
                        if (System.currentTimeMillis() - SearchResultClickListener.lastClickTime > 5000L) {
                            this.publishProgress(new Void[]{null});
                        }
                    }
                }

                // Guarantees a non-null list so the grid loop runs even when the fetch failed or
                // was skipped.
                if (searchResultClickListener.selectedDates == null) {
                    searchResultClickListener.selectedDates = new ArrayList<>();
                }

                final ArrayList<SelectablePriceCalendarItem> cells = new ArrayList<>();
                final Calendar rowDate = Calendar.getInstance();
                rowDate.setTime(returnDate);
                // Starting three days back puts the chosen return date
                // in the middle row (index 3 of 0..6).
                rowDate.add(Calendar.DAY_OF_MONTH, -3);
                // Truncating to midnight lets rowDate compare equal to the truncated item dates
                // below.
                AppUtils.resetToMidnight(rowDate);
                final Calendar today = AppUtils.getTodayCalendar();
                final Calendar itemReturnDate = Calendar.getInstance();
                final Calendar itemDepartureDate = Calendar.getInstance();

                // 7x7 grid: return dates by row, departure dates by column
                for (int i = 0; i < 7; ++i) {
                    // Column dates restart from three days before [0][1] on each row.
                    final Calendar columnDate = Calendar.getInstance();
                    columnDate.setTime(departureDate);
                    columnDate.add(Calendar.DAY_OF_MONTH, -3);
                    AppUtils.resetToMidnight(columnDate);

                    for (int j = 0; j < 7; ++j) {
                        // Example with today earlier: row date the 7th and column dates the 5th to
                        // the 11th give real cells for the 5th, 6th and 7th and nulls for the 8th
                        // to 11th. Each row adds 7 entries, so cell (i, j) sits at index i*7+j of
                        // the 49.
                        if (rowDate.before(today) || columnDate.before(today) || columnDate.after(rowDate)) {
                            cells.add(null);
                        } else {
                            // Keeps the cheapest item whose midnight-truncated dates match this
                            // cell; strict less-than keeps the first of equal prices.
                            PriceCalendarItem cheapest = null;

                            for (PriceCalendarItem priceCalendarItem : (List<PriceCalendarItem>) searchResultClickListener.selectedDates) {
                                // With useLowestPrice set, items with one or more changes are
                                // skipped, so only zero-change items can fill a cell.
                                if (searchResultClickListener.useLowestPrice && priceCalendarItem.numberOfChanges > 0) {
                                    continue;
                                }
                                itemReturnDate.setTime(priceCalendarItem.returnDate);
                                itemDepartureDate.setTime(priceCalendarItem.departureDate);
                                AppUtils.resetToMidnight(itemReturnDate);
                                AppUtils.resetToMidnight(itemDepartureDate);
                                if (itemReturnDate.getTime().equals(rowDate.getTime()) && itemDepartureDate.getTime().equals(columnDate.getTime()) && ((cheapest == null || priceCalendarItem.price < cheapest.price))) {
                                    cheapest = priceCalendarItem;
                                }
                            }

                            // With no match the cell gets a placeholder priced 0 that carries the
                            // cell's dates; the selection below skips it.
                            if (cheapest == null) {
                                final PriceCalendarItem placeholder = new PriceCalendarItem();
                                placeholder.returnDate = rowDate.getTime();
                                placeholder.departureDate = columnDate.getTime();
                                placeholder.price = 0;
                                cells.add(new SelectablePriceCalendarItem(placeholder));
                            } else {
                                cells.add(new SelectablePriceCalendarItem(cheapest));
                            }
                        }

                        columnDate.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    rowDate.add(Calendar.DAY_OF_MONTH, 1);
                }

                // Selects the lowest positive price over all cells; null cells and 0-priced
                // placeholders never win, and ties keep the first. Example: prices 0, 120, 95, 95
                // select the first 95. With no priced cell nothing is selected.
                SelectablePriceCalendarItem cheapestCell = null;
                double lowestPrice = Double.MAX_VALUE;

                for (final SelectablePriceCalendarItem cell : cells) {
                    if (cell != null && cell.price > 0.0 && cell.price < lowestPrice) {
                        lowestPrice = cell.price;
                        cheapestCell = cell;
                    }
                }

                if (cheapestCell != null) {
                    cheapestCell.isSelected = true;
                }

                return cells;
            }
            case 1: {
                final Date[] dates = (Date[]) params;
                final ReturnPriceCache returnPriceCache = (ReturnPriceCache) this.owner;
                // Both route ends must be non-empty; otherwise no request is made and
                // onPostExecute still posts an update.
                if (returnPriceCache.origin == null || returnPriceCache.origin.length() == 0) {
                    return null;
                }
                if (returnPriceCache.destination == null || returnPriceCache.destination.length() == 0) {
                    return null;
                }
                try {
                    // Rate failures here are only logged, and a null or empty map is not stored,
                    // so the rates already in settings stay.
                    try {
                        final HashMap rates = ((ApiClient) this.extra).fetchRates();
                        if (rates != null && !rates.isEmpty()) {
                            App.secondarySettings.putMap(DefaultCurrency.CODE, rates);
                        }
                    } catch (final Exception ex) {
                        Log.w("DatePricingRTProvider", "Currency rates unavailable: " + ex.getMessage());
                    }

                    Date searchDate = null;
                    try {
                        final FlightFilterManager filterManager = FlightFilterManager.getInstance();
                        final SearchParams currentParams = filterManager.searchParams;
                        // The departure date of the current search's first segment becomes the day
                        // return prices are loaded for; with no segments, or any failure reading
                        // them, the task returns null.
                        if (currentParams != null && currentParams.segments != null && !currentParams.segments.isEmpty()) {
                            final SearchRequest searchRequest = filterManager.searchParams.segments.get(0);
                            searchDate = searchRequest.departureDate;
                        }

                        if (searchDate == null) {
                            return null;
                        }
                    } catch (Exception ex) {
                        return null;
                    }

                    // Fields 11 to 14 are hour, minute, second and millisecond: midnight of the
                    // search day in the device time zone, the day the request names and the
                    // picker shows. Items must carry exactly this instant as departure date to
                    // pass the filter below.
                    final Calendar searchDayCalendar = Calendar.getInstance();
                    searchDayCalendar.setTime(searchDate);
                    searchDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    searchDayCalendar.set(Calendar.MINUTE, 0);
                    searchDayCalendar.set(Calendar.SECOND, 0);
                    searchDayCalendar.set(Calendar.MILLISECOND, 0);
                    final Date searchDay = searchDayCalendar.getTime();
                    final ArrayList<PriceCalendarItem> list3 = new ArrayList<>();

                    final List prices;
                    try {
                        // Defaults of "ru" and cabin class 0 apply without search params; a failed
                        // language detection keeps "ru" while the cabin class still comes from the
                        // params.
                        String language = "ru";
                        int cabinClass = 0;
                        final SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
                        if (searchParams != null) {
                            cabinClass = searchParams.cabinClass;
                            try {
                                language = AppUtils.detectLanguage().toString();
                            } catch (final Exception ex) {
                            }
                        }

                        // The same language value fills both language arguments.
                        prices = ((PriceCalendarApi) this.client).getPricesForDatesResult(returnPriceCache.origin, returnPriceCache.destination, searchDay, cabinClass, language, language);
                    } catch (final Exception ex) {
                        // Host, connect and timeout errors get a short log line; other failures
                        // are logged with the stack trace. Both return null.
                        if (ex instanceof UnknownHostException || ex instanceof ConnectException || ex instanceof SocketTimeoutException) {
                            Log.w("DatePricingRTProvider", "Network error - API unavailable: " + ex.getMessage());
                        } else {
                            Log.w("DatePricingRTProvider", "Error loading prices: " + ex.getMessage(), ex);
                        }
                        return null;
                    }

                    // An empty reply returns null, while a reply whose items all fail the filter
                    // returns an empty map. onPostExecute treats both alike and only posts an
                    // update.
                    if (prices.isEmpty()) {
                        return null;
                    }

                    final List<PriceCalendarItem> onSearchDay = new ArrayList<>();

                    for (final PriceCalendarItem item : (List<PriceCalendarItem>) prices) {
                        // Keeps items that leave exactly at searchDay midnight and return on or
                        // after it; a departure with any time part is not equal and is dropped.
                        if (item.departureDate != null && item.returnDate != null && item.departureDate.equals(searchDay) && !item.returnDate.before(searchDay)) {
                            onSearchDay.add(item);
                        }
                    }

                    final HashMap<Integer, PriceCalendarItem> pricesByDay = new HashMap<>();

                    for (final PriceCalendarItem item : onSearchDay) {
                        final Date returnDate = item.returnDate;
                        if (returnDate != null) {
                            // Keys by return day through AppUtils.dateToInt and keeps the cheapest
                            // item per day; strict less-than keeps the first of equal prices.
                            final int dayKey = AppUtils.dateToInt(returnDate);
                            final PriceCalendarItem cheapest = pricesByDay.get(dayKey);
                            if (cheapest == null || item.price < cheapest.price) {
                                pricesByDay.put(dayKey, item);
                            }
                        }
                    }

                    // Returning here avoids dividing the total by a zero count.
                    if (pricesByDay.isEmpty()) {
                        return pricesByDay;
                    }

                    float total = 0.0f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry : pricesByDay.entrySet()) {
                        total += entry.getValue().price;
                    }

                    // Items at or below 90% of the mean day price are marked good, and those at or
                    // above 130% bad. Example: prices 100, 200 and 300 give a mean of 200 and
                    // limits of 180 and 260, so 100 is good, 300 is bad and 200 is neither.
                    final float mean = total / pricesByDay.size();
                    final float goodLimit = mean * 0.9f;
                    final float badLimit = mean * 1.3f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry : pricesByDay.entrySet()) {
                        final PriceCalendarItem item = entry.getValue();
                        // The flags are set on the item objects themselves, so they travel with
                        // them into the cache.
                        if (item.price <= goodLimit) {
                            item.isGoodPrice = true;
                        } else if (item.price >= badLimit) {
                            item.isBadPrice = true;
                        }
                    }

                    return pricesByDay;
                } catch (final Exception ex) {
                    // Anything not handled by the inner catches is logged and turns into null.
                    Log.w("DatePricingRTProvider", "Unexpected error in doInBackground: " + ex.getMessage(), ex);
                    return null;
                }
            }
            case 2: {
                // Only the first segment is used; its index is sent with searchId to request the
                // booking link.
                final FlightSegment[] segments = (FlightSegment[]) params;
                // Any exception while building or sending the request returns null, which
                // onPostExecute shows as the booking error toast.
                try {
                    final ApiClient apiClient = (ApiClient) this.client;

                    final String searchId = FlightFilterManager.getInstance().searchId;
                    final int segmentIndex = segments[0].segmentIndex;

                    // Cancels the client's earlier request before the new call is stored as its
                    // delegate.
                    apiClient.cancelRequest();
                    final Call<BookingResult> bookingLink = ((TravelpayoutsApi) apiClient.api).getBookingLink(searchId, segmentIndex);
                    apiClient.delegate = bookingLink;

                    try {
                        // execute() blocks this worker thread until the reply arrives; in
                        // Retrofit, body() is null for an unsuccessful HTTP status, which also
                        // leads to the error toast.
                        return bookingLink.execute().body();
                    } catch (final InterruptedIOException ex) {
                        return null;
                    }
                } catch (final Exception ex) {
                    return null;
                }
            }
            case 3: {
                final Date[] dates = (Date[]) params;
                try {
                    final ApiClient apiClient = (ApiClient) this.extra;
                    // Rates are stored before the route check, so they are saved even when no
                    // route exists.
                    final HashMap rates = apiClient.fetchRates();
                    App.secondarySettings.putMap(DefaultCurrency.CODE, rates);

                    final Pair currentRoute = SearchRoute.currentRoute();
                    if (currentRoute == null) {
                        return null;
                    }

                    final PriceCalendarApi priceCalendarApi = (PriceCalendarApi) this.client;
                    final String origin = (String) currentRoute.first;
                    final String destination = (String) currentRoute.second;

                    // Only the first date is sent, naming the month to load; onPostExecute later
                    // filters the list by the checkbox.
                    return priceCalendarApi.getPricesForMonthResult(origin, destination, dates[0]);
                } catch (final Exception ex) {
                    // This method runs on a worker, so failures hand an ActionRunnable to the UI
                    // thread and then return null.
                    final Activity activity = (MonthCalendarActivity) this.owner;
                    activity.runOnUiThread(new ActionRunnable(activity, 11));
                    return null;
                }
            }
            case 0: {
                final Date[] dates = (Date[]) params;
                final PriceCache priceCache = (PriceCache) this.owner;
                // Both route ends must be set; unlike kind 1, an empty reply still reaches the
                // grouping below.
                if (priceCache.origin == null || priceCache.origin.length() == 0) {
                    return null;
                }
                if (priceCache.destination == null || priceCache.destination.length() == 0) {
                    return null;
                }
                try {
                    final ApiClient apiClient = (ApiClient) this.extra;
                    final HashMap rates = apiClient.fetchRates();
                    App.secondarySettings.putMap(DefaultCurrency.CODE, rates);

                    // The current route only gates the request; the query uses the cache's own
                    // origin and destination.
                    final Pair currentRoute = SearchRoute.currentRoute();
                    if (currentRoute == null) {
                        return null;
                    }

                    final List prices = ((PriceCalendarApi) this.client).getPricesForMonthResult(priceCache.origin, priceCache.destination, dates[0]);
                    final HashMap<Integer, PriceCalendarItem> pricesByDay = new HashMap<>();

                    for (int i = 0; i < prices.size(); ++i) {
                        final PriceCalendarItem item = (PriceCalendarItem) prices.get(i);
                        // Groups by departure day and keeps the cheapest item per day, where kind
                        // 1 groups by return day.
                        final int dayKey = AppUtils.dateToInt(item.departureDate);
                        final PriceCalendarItem cheapest = pricesByDay.get(dayKey);
                        if (cheapest == null || item.price < cheapest.price) {
                            pricesByDay.put(dayKey, item);
                        }
                    }

                    float total = 0.0f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry : pricesByDay.entrySet()) {
                        total += entry.getValue().price;
                    }

                    // Uses the same 90% and 130% limits as kind 1. An empty reply leaves the count
                    // at zero, so the float mean is NaN, no item is marked and an empty map is
                    // returned.
                    final float mean = total / pricesByDay.size();
                    final float goodLimit = mean * 0.9f;
                    final float badLimit = mean * 1.3f;

                    for (final Map.Entry<Integer, PriceCalendarItem> entry : pricesByDay.entrySet()) {
                        final PriceCalendarItem item = entry.getValue();
                        if (item.price <= goodLimit) {
                            item.isGoodPrice = true;
                        } else if (item.price >= badLimit) {
                            item.isBadPrice = true;
                        }
                    }
                    return pricesByDay;
                } catch (final Exception ex) {
                    // Any failure, including the rate fetch, drops the whole result and returns
                    // null.
                    return null;
                }
            }
        }
    }

    @Override
    public void onCancelled() {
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
                // Clears the listener's slot only if it still points to this task, so a newer task
                // stored there is kept.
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
    public final void onPostExecute(final Object result) {
        final int kind = this.kind;

        List filtered;
        switch (kind) {
            case 0: {
                final Map prices = (Map) result;
                final PriceCache priceCache = (PriceCache) this.owner;
                super.onPostExecute(prices);
                if (prices != null) {
                    // putAll overwrites days already present, so newer prices replace older ones
                    // for those days while other days stay.
                    priceCache.prices.putAll(prices);
                }
                // An update is posted even for a null result, so observers stop waiting either
                // way.
                priceCache.updates.postValue(System.currentTimeMillis());
                return;
            }
            case 1: {
                final Map prices = (Map) result;
                final ReturnPriceCache returnPriceCache = (ReturnPriceCache) this.owner;
                final MutableLiveData updates = returnPriceCache.updates;

                // Every path, including an exception while merging, posts a timestamp so observers
                // refresh.
                try {
                    super.onPostExecute(prices);
                    if (prices != null && !prices.isEmpty()) {
                        returnPriceCache.prices.putAll(prices);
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
                final BookingResult bookingResult = (BookingResult) result;
                // The wait dialog stored by onPreExecute.
                final AlertDialogHolder dialog = (AlertDialogHolder) this.extra;
                if (dialog != null) {
                    dialog.dismiss();
                }

                // A failed lookup, such as an unknown search, shows the booking error.
                if (bookingResult == null) {
                    Toast.makeText(((DetailsFragment) this.owner).getContext(), R.string.book_err, Toast.LENGTH_SHORT).show();
                    return;
                }

                final Intent intent = new Intent("android.intent.action.VIEW");
                // A "post" method goes through the URL built by AppUtils.buildShareUrl; other
                // methods use the returned url when it is non-empty. With neither, the intent has
                // no data and nothing is started.
                if (bookingResult.method.equalsIgnoreCase("post")) {
                    final String shareUrl = AppUtils.buildShareUrl(bookingResult);
                    intent.setData(Uri.parse(shareUrl));

                } else if (!TextUtils.isEmpty(bookingResult.url)) {
                    final String url = bookingResult.url;
                    intent.setData(Uri.parse(url));
                }

                final DetailsFragment detailsFragment = (DetailsFragment) this.owner;
                if (intent.getData() != null) {
                    try {
                        detailsFragment.startActivity(intent);
                    } catch (final ActivityNotFoundException ex) {
                        // When no app can open the link, the same booking error toast is shown.
                        Toast.makeText(detailsFragment.getContext(), R.string.book_err, Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(bookingResult);
                return;
            }
            case 3: {
                final List results = (List) result;
                final MonthCalendarActivity monthCalendarActivity = (MonthCalendarActivity) this.owner;
                // The checkbox state at delivery time decides the filter, through CheckedFilter.
                final boolean checked = ((MonthCalendarBinding) monthCalendarActivity.binding).checkBox.isChecked();
                if (results == null) {
                    filtered = null;
                } else {
                    filtered = (List) results.stream().filter(new CheckedFilter(checked)).collect(Collectors.toList());
                }
                monthCalendarActivity.results = filtered;
                // When the activity is not resumed, the list is kept and pendingUpdate is set
                // instead of updating now.
                if (monthCalendarActivity.isResumed) {
                    monthCalendarActivity.updateList();
                } else {
                    monthCalendarActivity.pendingUpdate = true;
                }
                super.onPostExecute(results);
                return;
            }
            default: {
                // Kind 4 replaces the grid's cells with the built cells, swaps the progress bar
                // for the grid, installs a new adapter over the same list and frees the listener's
                // task slot.
                final List pricesList = (List) result;
                super.onPostExecute(pricesList);
                final SearchResultClickListener searchResultClickListener = (SearchResultClickListener) this.owner;
                final CalendarCell calendarView = searchResultClickListener.calendarView;
                calendarView.cells.clear();
                calendarView.cells.addAll(pricesList);
                calendarView.binding.grid.setVisibility(View.VISIBLE);
                calendarView.binding.progress.setVisibility(View.GONE);
                (calendarView.adapter = new MonthCalendarAdapter(calendarView.getContext())).items = pricesList;

                calendarView.binding.grid.setAdapter(calendarView.adapter);
                calendarView.binding.grid.setOnItemClickListener(calendarView.clickListener);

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
                // Any fragment tagged "d" is removed before loading starts.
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
                // Back or a touch outside can dismiss the dialog; cancellation goes to a
                // DialogCancelListener built with this task.
                builder.cancelable = true;
                builder.canceledOnTouchOutside = true;
                builder.onCancelListener = new DialogCancelListener(this, 2);

                // Storing the shown dialog in extra lets onPostExecute dismiss it when the link
                // arrives.
                this.extra = builder.show();
                super.onPreExecute();
                break;
            }

            default: {
                super.onPreExecute();
                // Hides the grid and shows progress; onPostExecute for this kind reverses both.
                final CalendarCell calendarView = ((SearchResultClickListener) this.owner).calendarView;
                calendarView.binding.grid.setVisibility(View.GONE);
                calendarView.binding.progress.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onProgressUpdate(final Object[] values) {
        switch (this.kind) {
            case 4: {
                final Void[] progressValues = (Void[]) values;
                super.onProgressUpdate(progressValues);
                try {
                    // Cancels the previous toast in the static field so repeated failures don't
                    // stack messages; any error doing so is ignored.
                    if (SearchResultClickListener.toast != null) {
                        SearchResultClickListener.toast.cancel();
                    }
                } catch (final Exception ex) {
                }
                // One value selects the no-network message and any other count the JSON error
                // message; the only publishProgress call here passes one null, so it shows
                // no-network.
                SearchResultClickListener.toast = Toast.makeText(((SearchResultClickListener) this.owner).calendarView.getContext(), (progressValues.length != 1) ? R.string.dlg_json_exception : R.string.dlg_no_net_message, Toast.LENGTH_SHORT);
                SearchResultClickListener.toast.show();
                break;
            }
            default:
                super.onProgressUpdate(values);
                break;
        }
    }
}
