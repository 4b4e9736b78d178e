/*
 * Fetches flight prices from a remote HTTP API through Retrofit services and turns them into
 * PriceCalendarItem lists for the calendar screens. The constructor builds three services on one
 * base URL: the month calendar uses a long-cached client and the two price queries use
 * short-cached clients. Both request builders call cancelRequest and then execute their call
 * synchronously on the calling thread, so on Android they must run off the main thread. The month
 * path stores its call in the inherited delegate field and runs it through fetchCachedPrices. The
 * dates path hands its call to toPriceList, which maps tickets to day-aligned items, and both
 * paths pass the list through App.secondarySettings.convertPrices.
 */
package api.pricecalendar;

import android.content.Context;
import android.util.Log;

import app.api.CalendarService;
import app.api.PriceService;
import app.api.PricesForDatesService;
import app.mapping.DateConverter;
import app.network.ApiServiceFactory;
import app.network.BaseNetworkClient;
import app.search.model.CalendarResponse;
import app.search.model.FlightTicket;
import app.search.model.TicketSearchResponse;

import flights.PriceCalendarItem;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.zentero.zentero.App;

import retrofit2.Call;
import retrofit2.Response;

public final class PriceCalendarApi extends BaseNetworkClient
{
    private static final String TAG = "PriceCalendarApi";
    private static final String BASE_URL = "https://api.travelpayouts.com/";
    public final DateConverter converter;
    public final CalendarService calendarApi;
    public final PriceService priceApiV2;
    public final PricesForDatesService pricesForDatesApi;
    /**
     * Formats the yyyy-MM-dd strings the API takes as month and departure dates; Locale.ENGLISH
     * keeps the output independent of the device locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.ENGLISH);

    public PriceCalendarApi (Context context)
    {
        converter = new DateConverter ();

        // Each service gets its own cached client: calendar responses use LONG_CACHE_SECONDS,
        // while both price services use SHORT_CACHE_SECONDS.
        calendarApi = ApiServiceFactory.createService(BASE_URL, ApiServiceFactory.createCachedClient (context, ApiServiceFactory.LONG_CACHE_SECONDS), CalendarService.class);
        priceApiV2 = ApiServiceFactory.createService(BASE_URL, ApiServiceFactory.createCachedClient (context, ApiServiceFactory.SHORT_CACHE_SECONDS), PriceService.class);
        pricesForDatesApi = ApiServiceFactory.createService(BASE_URL, ApiServiceFactory.createCachedClient (context, ApiServiceFactory.SHORT_CACHE_SECONDS), PricesForDatesService.class);
    }

    /**
     * Returns the prices for the whole month that contains monthDate. The date is moved to day 1
     * before formatting, so the 17th and the 3rd of a month ask for the same month string.
     * IOExceptions other than interruptions propagate from fetchCachedPrices to the caller.
     */
    public List<PriceCalendarItem> getPricesForMonthResult (String origin, String destination, Date monthDate) throws IOException, ParseException
    {
        var cal = java.util.Calendar.getInstance ();
        cal.setTime (monthDate);
        cal.set (java.util.Calendar.DAY_OF_MONTH, 1);
        Date firstDayOfMonth = cal.getTime ();

        String monthStr = dateFormat.format (firstDayOfMonth);

        // fetchCachedPrices executes whatever call delegate holds, so delegate must be replaced
        // with this new call before that method runs.
        cancelRequest ();
        // The currency argument is fixed to "rub" here, while the dates path passes "usd";
        // convertPrices runs on the results of both paths afterwards.
        Call <CalendarResponse> call = calendarApi.getPriceCalendar ("rub", false, origin, destination, monthStr, "YOUR_API_TOKEN");
        delegate = call;

        return fetchCachedPrices ();
    }

    /**
     * Returns tickets departing on startDate with the given trip duration, sorting and filter. Any
     * exception, including one raised while formatting or building the call, is logged and yields
     * an empty list, so this path never throws.
     */
    public List<PriceCalendarItem> getPricesForDatesResult (String origin, String destination, Date startDate, int duration, String sorting, String filter)
    {
        try
        {
            cancelRequest ();
            String departDate = dateFormat.format (startDate);

            String currency = "usd";
            // Upper bound on the number of tickets the API returns in one response.
            int limit = 240;

            Call <TicketSearchResponse> call = pricesForDatesApi.getPricesForDates (origin, destination, departDate, currency, sorting, false, duration, filter, limit, "YOUR_API_TOKEN");

            return toPriceList (call);
        }
        catch (Exception e)
        {
            Log.w(TAG, "Error calling prices_for_dates API: " + e.getMessage (), e);
            return Collections.emptyList ();
        }
    }


    /**
     * Executes the call synchronously and maps each ticket into a PriceCalendarItem with its dates
     * truncated to local midnight. An HTTP failure, a null body, success set to false or a null
     * ticket list each yield an empty list. A ticket without a price or departure time is skipped,
     * and so is one whose departure fails to parse. The currency falls back to usd when the
     * response names none. A failure in convertPrices is logged and the list is still returned, so
     * the method ends in a list and never in an exception.
     */
    public static List<PriceCalendarItem> toPriceList (Call <TicketSearchResponse> call)
    {
        try
        {
            Response <TicketSearchResponse> response = call.execute ();

            // raw().isSuccessful() is true only for 2xx status codes; the logged code -1 marks a
            // null response.
            if (response == null || !response.raw ().isSuccessful ())
            {
                Log.w(TAG, "API call failed with code: " + (response != null ? response.raw ().code () : -1));
                return Collections.emptyList ();
            }

            TicketSearchResponse apiResponse = response.body ();

            if (apiResponse == null || !apiResponse.success || apiResponse.tickets == null)
            {
                Log.w(TAG, "API returned unsuccessful response or null data");
                return Collections.emptyList ();
            }

            List<PriceCalendarItem> priceList = new ArrayList ();

            String apiCurrency = apiResponse.currency != null ? apiResponse.currency : "usd";

            for (FlightTicket ticket : apiResponse.tickets)
            {
                // A ticket without a price or a departure time can't be placed on a day, so it is
                // dropped rather than failing the whole list.
                if (ticket.price == null || ticket.departureTime == null)
                {
                    continue;
                }

                try
                {
                    Date departureDate = parseDate (ticket.departureTime);
                    // A missing or unparsable return time leaves returnDate null, which
                    // SearchResultClickListener treats as a cell with no return leg.
                    Date returnDate = ticket.returnTime != null ? parseDate (ticket.returnTime) : null;

                    if (departureDate != null)
                    {
                        PriceCalendarItem item = new PriceCalendarItem ();
                        // Truncation puts departures at 06:10 and at 23:40 on the same local day
                        // into the same day cell.
                        item.departureDate = normalizeToDay (departureDate);
                        item.returnDate = returnDate != null ? normalizeToDay (returnDate) : null;
                        item.price = ticket.price;
                        item.currency = apiCurrency;
                        priceList.add (item);
                    }
                }
                catch (Exception e)
                {
                    Log.d(TAG, "Skipping invalid date item: " + e.getMessage ());
                }
            }

            try
            {
                // Conversion runs once on the finished list, not per ticket, and its failure does
                // not discard the items already built.
                App.secondarySettings.convertPrices (priceList);
            }
            catch (Exception e)
            {
                Log.w(TAG, "Currency conversion failed: " + e.getMessage ());
            }

            return priceList;
        }
        catch (InterruptedIOException e)
        {
            // Restores the interrupt flag for callers, except on timeouts. SocketTimeoutException
            // is also an InterruptedIOException, so timeouts land here too.
            if (!(e instanceof java.net.SocketTimeoutException))
            {
                Thread.currentThread ().interrupt ();
            }
            return Collections.emptyList ();
        }
        catch (java.net.UnknownHostException | java.net.ConnectException e)
        {
            Log.w(TAG, "Network error - API unavailable: " + e.getMessage ());
            return Collections.emptyList ();
        }
        catch (Exception e)
        {
            Log.w(TAG, "Unexpected error in getPricesForDatesResult: " + e.getMessage (), e);
            return Collections.emptyList ();
        }
    }


    /**
     * Truncates to midnight of the instant's day in the device time zone, the day the date picker
     * shows it under (AppUtils.dateToInt). On an exception the input is returned unchanged.
     */
    public static Date normalizeToDay (Date date)
    {
        try
        {
            var cal = java.util.Calendar.getInstance ();
            cal.setTime (date);
            // For a local time of 14:35:12.250, zeroing the four fields gives 00:00:00.000 on the
            // same day.
            cal.set (java.util.Calendar.HOUR_OF_DAY, 0);
            cal.set (java.util.Calendar.MINUTE, 0);
            cal.set (java.util.Calendar.SECOND, 0);
            cal.set (java.util.Calendar.MILLISECOND, 0);

            return cal.getTime ();
        }
        catch (Exception e)
        {
            Log.w(TAG, "Error normalizing date: " + e.getMessage ());
            return date;
        }
    }

    /**
     * Accepts two shapes. Any string containing T is parsed by OffsetDateTime as a timestamp with
     * an offset, keeping the exact instant: a time of 10:00 at offset +03:00 becomes 07:00 UTC.
     * Any other string is read as yyyy-MM-dd at local midnight. Null, empty or unparsable input
     * returns null instead of throwing, and a T string without an offset is unparsable.
     */
    public static Date parseDate (String dateStr)
    {
        if (dateStr == null || dateStr.isEmpty ())
        {
            return null;
        }

        try
        {
            if (dateStr.contains ("T"))
            {
                OffsetDateTime odt = OffsetDateTime.parse (dateStr);
                return new Date (odt.toInstant ().toEpochMilli ());
            }
            else
            {
                // The formatter is created per call because this method is static.
                // DateFormat.parse(String) ignores text left after a valid leading date.
                var format = new SimpleDateFormat ("yyyy-MM-dd", Locale.ENGLISH);
                return format.parse (dateStr);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Executes the CalendarResponse call that getPricesForMonthResult stored in delegate, so it
     * only works after that method has set delegate. A null or unsuccessful body gives an empty
     * list. Otherwise the prices go through converter.parseDates and then convertPrices, and
     * IOExceptions other than interruptions propagate.
     */
    public List<PriceCalendarItem> fetchCachedPrices () throws IOException, ParseException
    {
        try
        {
            Call <CalendarResponse> call = (Call <CalendarResponse>)delegate;
            Response <CalendarResponse> response = call.execute ();

            CalendarResponse apiResponse = response.body ();

            if (apiResponse == null || !apiResponse.success)
            {
                return Collections.emptyList ();
            }

            List<PriceCalendarItem> priceList = converter.parseDates (apiResponse.prices);
            App.secondarySettings.convertPrices (priceList);
            return priceList;
        }
        catch (InterruptedIOException e)
        {
            // Handles interruptions the same way toPriceList does: a socket timeout returns an
            // empty list without setting the interrupt flag.
            if (!(e instanceof java.net.SocketTimeoutException))
            {
                Thread.currentThread ().interrupt ();
            }
            return Collections.emptyList ();
        }
    }
}
