/*
 * Static helpers that turn flight-search data, durations, epoch-second times and prices into
 * display text for screens and share emails. Most methods read localized strings from the
 * Context's resources and join them with values. Several build small HTML fragments from the tag
 * constants and pass them through Html.fromHtml to get styled Spanned text. Prices go through a
 * chain: the preferred currency code maps to a short name, and that name maps to a flag deciding
 * whether it follows or precedes the number. Every epoch-second conversion reads its fields from
 * one GMT-configured Calendar, so shown hours and dates do not move with the device time zone.
 */
package net.zentero.zentero.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.text.Html;
import android.text.Spanned;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.FlightDetails;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.dao.SearchResult;
import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.dao.airobjects.Ticket;

/**
 * Holds only static members, so callers use it without an instance.
 */
public final class StringHelper {

    /**
     * HTML pieces joined by hand: the line break, link and mailto pieces build the about text, and
     * the bold pair wraps values in the range descriptions.
     */
    private static final String TAG_NEW_LINE = "<br>";
    private static final String TAG_A_HREF = "<a href=\"";
    private static final String TAG_A_CLOSE = "</a>";
    private static final String TAG_CLOSE = "\">";
    private static final String BOLD_TAG_OPEN = "<b>";
    private static final String BOLD_TAG_CLOSE = "</b>";
    private static final String MAILTO = "mailto:";

    /**
     * Reads the whole stream line by line with the platform default charset and joins the lines
     * without their terminators, so "a\nb" comes back as "ab". On IOException the error is printed
     * and whatever was read so far is returned.
     */
    public static String streamToString(InputStream inputStream) {
        String bufferedStrChunk;
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }
        } catch (IOException e) {
            Helper.printException(e);
        } finally {
            // The reader is null only if building it threw; closing it also closes the wrapped
            // stream.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Helper.printException(e);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Gives "go" for one-way searches and "go - back" otherwise, so getGoBackDate is only read for
     * round trips.
     */
    public static String generateOutputDateForParams(Context context,
            SearchParams searchParams) {
        String result = "";
        result += searchParams.getGoDate().getDateAsString(context);
        if (!searchParams.isOneWay()) {
            result += " - "
                    + searchParams.getGoBackDate().getDateAsString(context);
        }
        return result;
    }

    /**
     * Splits a minute count into days, hours and minutes, e.g. 1505 gives hours 25, minutes 5,
     * days 1, hours 1, so "1<day> 1<hour> 05<minute>" with the suffixes from resources. Days and
     * hours appear only when positive; minutes always appear, padded to two digits, so 60 gives
     * "1<hour> 00<minute>".
     */
    public static String convertMinsToDaysHoursMins(Context context, int minutes) {
        int hours = minutes / 60;
        minutes = minutes % 60;
        int days = hours / 24;
        // When days is 0 the hours are already below 24, so reducing them only when days is
        // positive yields the same value either way.
        hours = (days > 0 ? hours % 24 : hours);
        return (days > 0 ? days
                + context.getResources().getString(R.string.txt_day_short) + " "
                : "")
                + (hours > 0 ? hours
                + context.getResources().getString(R.string.txt_hour_short) + " "
                : "")
                + (minutes < 10 ? "0" + minutes : minutes)
                + context
                .getResources()
                .getString(R.string.txt_minute_short);

    }

    /**
     * Encodes the string as UTF-8, hashes it with MD5 and returns the 16 digest bytes as 32
     * lowercase hex characters.
     */
    public static String stringToMD5String(String string) {
        byte[] bytesOfMessage = null;
        try {
            bytesOfMessage = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytesOfMessage);
            byte[] theDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < theDigest.length; i++) {
                // Adding 0x100 to the unsigned byte always gives three hex digits from "100" to
                // "1ff"; dropping the first keeps a zero-padded pair, e.g. 0x0A becomes "10a" and
                // then "0a".
                hexString.append(Integer
                        .toHexString(0x0100 + (theDigest[i] & 0x00FF))
                        .substring(1, 3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    /**
     * Rebuilds a code-to-short-name map on every call from two index-aligned resource arrays and
     * returns null for a code that is not listed. The short-name array must be at least as long as
     * the code array; on duplicate codes the later entry wins.
     */
    public static String getCurrencyName(Context context, String currency) {
        Map<String, String> currencyValues = new HashMap<String, String>();
        String[] mValues = context.getResources().getStringArray(
                R.array.currency_values);
        String[] mNames = context.getResources().getStringArray(
                R.array.currency_values_short);
        for (int i = 0; i < mValues.length; i++) {
            currencyValues.put(mValues[i], mNames[i]);
        }
        return currencyValues.get(currency);
    }

    /**
     * Maps a short currency name to its entry in currency_position and returns true only when that
     * entry is "1". The name must be present in the short-name array, because the lookup result is
     * dereferenced directly.
     */
    public static boolean getCurrencyPosition(Context context, String currencyName) {
        Map<String, String> currencyValues = new HashMap<String, String>();
        String[] mNames = context.getResources().getStringArray(
                R.array.currency_values_short);
        String[] mValues = context.getResources().getStringArray(
                R.array.currency_position);
        for (int i = 0; i < mNames.length; i++) {
            currencyValues.put(mNames[i], mValues[i]);
        }
        return currencyValues.get(currencyName).equals("1");
    }

    /**
     * With the flag true a cost of 120 renders as "120 NAME" with a space; with it false, as
     * "NAME120" with none.
     */
    public static String generateCostString(Context context, int cost) {
        String currency = Helper.Preferences.getCurrentCurrency(context);
        String currencyName = getCurrencyName(context, currency);
        boolean currencyPosition = getCurrencyPosition(context, currencyName);
        return (currencyPosition ? cost + " " + currencyName
                : currencyName + cost);
    }

    /**
     * Multiplying in long turns seconds into milliseconds without int overflow.
     */
    private static Calendar getConfiguredCalendar(long timeInSeconds) {
        Date date = new Date(timeInSeconds * 1000);
        TimeZone tzGMT = TimeZone.getTimeZone("GMT");

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Setting the zone after the time keeps the same instant, so later get calls return GMT
        // fields.
        cal.setTimeZone(tzGMT);

        return cal;
    }

    /**
     * Produces "H:mm" with an unpadded hour, e.g. 32700 seconds (9 h 5 min past GMT midnight)
     * gives "9:05".
     */
    public static String convertSecToString(long timeInSeconds) {
        Calendar cal = getConfiguredCalendar(timeInSeconds);

        String hoursAndMinutes = cal.get(Calendar.HOUR_OF_DAY) + ":";

        int minutes = cal.get(Calendar.MINUTE);

        hoursAndMinutes += (minutes < 10 ? "0" + minutes : minutes);

        return hoursAndMinutes;
    }

    public static String convertSecToStringDate(long timeInSeconds, Context context) {
        Calendar cal = getConfiguredCalendar(timeInSeconds);

        // Calendar.MONTH is zero-based and indexes months_short_array directly, so that array must
        // list the twelve months in calendar order.
        int month = cal.get(Calendar.MONTH);
        String dayAndMonth = cal.get(Calendar.DAY_OF_MONTH) + " "
                + context.getResources().getStringArray(R.array.months_short_array)[month];

        return dayAndMonth;
    }

    /**
     * Combines the date and time formats above into "d Mon H:mm", all read in GMT.
     */
    public static String convertSecToStringFullDate(long timeInSeconds, Context context) {
        Calendar cal = getConfiguredCalendar(timeInSeconds);

        int month = cal.get(Calendar.MONTH);
        String dayMonthHoursAndMinutes = cal.get(Calendar.DAY_OF_MONTH)
                + " "
                + context.getResources().getStringArray(R.array.months_short_array)[month]
                + " " + cal.get(Calendar.HOUR_OF_DAY)
                + ":";

        int minutes = cal.get(Calendar.MINUTE);

        dayMonthHoursAndMinutes += (minutes < 10 ? "0" + minutes : minutes);

        return dayMonthHoursAndMinutes;
    }

    /**
     * Renders "from <b>v1 NAME</b> to <b>v2 NAME</b>" with the currency name always after the
     * value, unlike generateCostString, which consults the position flag.
     */
    public static Spanned generateRangeDescriptionPrice(Context context, int currentVal1, int currentVal2) {
        String currencyName = getCurrencyName(context, Helper.Preferences.getCurrentCurrency(context));
        String textToTransform = context.getResources().getString(
                R.string.txt_range_from)
                + BOLD_TAG_OPEN
                + currentVal1
                + " "
                + currencyName
                + BOLD_TAG_CLOSE
                + context.getResources().getString(R.string.txt_range_to)
                + BOLD_TAG_OPEN + currentVal2 + " " + currencyName + BOLD_TAG_CLOSE;
        return Html.fromHtml(textToTransform);
    }

    /**
     * Same layout as the price range, with each bound formatted by convertMinsToDaysHoursMins.
     */
    public static Spanned generateRangeDescriptionMinutes(Context context, int currentVal1, int currentVal2) {
        String textToTransform = context.getResources().getString(
                R.string.txt_range_from)
                + BOLD_TAG_OPEN
                + convertMinsToDaysHoursMins(context, currentVal1)
                + BOLD_TAG_CLOSE
                + context.getResources().getString(R.string.txt_range_to)
                + BOLD_TAG_OPEN
                + convertMinsToDaysHoursMins(context, currentVal2)
                + BOLD_TAG_CLOSE;
        return Html.fromHtml(textToTransform);
    }

    /**
     * Same layout, with each bound given as epoch seconds and formatted as a GMT full date.
     */
    public static Spanned generateRangeDescriptionDate(Context context, long currentVal1, long currentVal2) {
        String textToTransform = context.getResources().getString(
                R.string.txt_range_from)
                + BOLD_TAG_OPEN
                + convertSecToStringFullDate(currentVal1, context)
                + BOLD_TAG_CLOSE
                + context.getResources().getString(R.string.txt_range_to)
                + BOLD_TAG_OPEN
                + convertSecToStringFullDate(currentVal2, context) + BOLD_TAG_CLOSE;
        return Html.fromHtml(textToTransform);
    }

    /**
     * Chooses wording by stop count: 0 uses a direct-flight string, 1 a single-stop string, 2 to 4
     * one plural form, and every other value, including 5 and above or negatives, a second plural
     * form; e.g. 3 gives "3 " plus txt_delays_str_1.
     */
    public static String convertDelaysToString(Context context, int delays, Boolean... isFilter) {
        String strDelays;
        if (delays == 0) {
            // The filter wording is picked whenever any isFilter argument is passed, whatever its
            // value.
            strDelays = context.getResources().getString(
                    (isFilter.length > 0 ? R.string.txt_direct_str_filter : R.string.txt_direct_str));
        } else if (delays == 1) {
            strDelays = context.getResources().getString(
                    R.string.txt_one_delay_str);
        } else if (delays >= 2 && delays <= 4) {
            strDelays = delays
                    + " "
                    + context.getResources().getString(
                    R.string.txt_delays_str_1);
        } else {
            strDelays = delays
                    + " "
                    + context.getResources().getString(
                    R.string.txt_delays_str_2);
        }
        return strDelays;
    }

    /**
     * Joins the two counts with resource text only, so any spacing must come from
     * txt_found_flights and txt_found_delimiter.
     */
    public static String generateFlightsFoundCount(Context context, int tickets, int ticketsCount) {
        return context.getResources().getString(R.string.txt_found_flights) + tickets
                + context.getResources().getString(R.string.txt_found_delimiter) + ticketsCount;
    }

    public static String generateSendEmailSubject(Context context, String from, String to) {
        return context.getResources().getString(R.string.email_subject_tickets) + from + " - " + to +
                context.getResources().getString(R.string.email_subject_found_with);
    }

    /**
     * Builds the order link path from the two ids, e.g. search 12 and url 3 give
     * "/searches/12/order_urls/3" after the host.
     */
    public static String generateUrl(Context context, int searchId, int urlId) {
        return "http://android.flightsearch.example/searches/" + searchId
                + "/order_urls/" + urlId;
    }

    /**
     * Composes a plain-text message: route and dates, then the adult count, then child and infant
     * lines only when their counts are above zero, a blank line, two resource lines and finally
     * the search link.
     */
    public static String generateSendEmailMessageSearchResults(Context context, SearchResult searchResult, SearchParams searchParams) {
        String res = context.getResources().getString(R.string.email_message_flight)
                + searchParams.getFrom().getName()
                + " - "
                + searchParams.getWhere().getName()
                + " ("
                + searchParams
                        .getGoDate().getDateAsString(context)
                + (!searchParams.isOneWay() ? " - "
                        + searchParams.getGoBackDate().getDateAsString(context)
                        : "")
                + ")"
                + "\n"
                + context.getResources().getString(R.string.email_message_adults)
                + searchParams.getManCount() + "\n"
                + (searchParams.getChildCount() > 0 ? context
                        .getResources().getString(
                                R.string.email_message_children)
                        + searchParams.getChildCount() + "\n" : "")
                + (searchParams.getBabyCount() > 0 ? context.getResources()
                        .getString(R.string.email_message_infants)
                        + searchParams.getBabyCount() + "\n"
                        : "") + "\n"
                + context.getResources().getString(R.string.email_message_found_with)
                + "\n"
                + context.getResources().getString(
                        R.string.email_message_url_flights);

        // The host prefix depends on the current locale
        String resultStr = "http://";
        // The locale is compared as an exact string: "ru" selects the android subdomain, "uk"
        // selects ua, and any other value selects en.
        String locale = Helper.Locale.getLocale();
        if (locale.equals("ru")) {
            resultStr += "android";
        } else if (locale.equals("uk")) {
            resultStr += "ua";
        } else {
            resultStr += "en";
        }
        resultStr += ".flightsearch.example/searches/"
                + searchResult.getSearch_id();
        return res + resultStr;
    }

    /**
     * Composes a message for one chosen flight with the same route, date and passenger lines, plus
     * the first direct ticket's departure, the first return ticket's departure on round trips, the
     * priced total and the order link. The direct list must be non-empty, as must the return list
     * when the search is not one-way; unlike the search-results message, no blank line precedes
     * the found-with line.
     */
    public static String generateSendEmailMessage(Context context, FlightDetails flightDetails) {
        return context.getResources().getString(R.string.email_message_flight)
                + flightDetails.getSearchParams().getFrom().getName()
                + " - "
                + flightDetails.getSearchParams().getWhere().getName()
                + " ("
                + flightDetails.getSearchParams().getGoDate().getDateAsString(context)
                + (!flightDetails.getSearchParams().isOneWay() ? " - "
                + flightDetails.getSearchParams().getGoBackDate().getDateAsString(context)
                : "")
                + ")"
                + "\n"
                + context.getResources().getString(R.string.email_message_adults)
                + flightDetails.getSearchParams().getManCount() + "\n"
                + (flightDetails.getSearchParams().getChildCount() > 0 ? context
                .getResources().getString(
                        R.string.email_message_children)
                + flightDetails.getSearchParams().getChildCount() + "\n" : "")
                + (flightDetails.getSearchParams().getBabyCount() > 0 ? context.getResources()
                .getString(R.string.email_message_infants)
                + flightDetails.getSearchParams().getBabyCount() + "\n"
                        : "")
                + context.getResources().getString(R.string.email_message_time_go) +
                ((Ticket) flightDetails.getFlight().getDirect_flights().get(0)).getDepartureAsString()
                + "\n" +
                (!flightDetails.getSearchParams().isOneWay()
                        ? context.getResources().getString(R.string.email_message_time_go_back)
                        + ((Ticket) flightDetails.getFlight().getReturn_flights().get(0)).getDepartureAsString()
                        + "\n"
                        : "") +
                context.getResources().getString(R.string.txt_cost)
                + generateCostString(context, flightDetails.getFlight().getTotal())
                + "\n"
                + context.getResources().getString(R.string.email_message_found_with)
                + "\n" + context.getResources().getString(R.string.email_message_url)
                + generateUrl(context, flightDetails.getSearchId(), flightDetails.getOrderUrlId());
    }

    /**
     * Reads the installed version name and keeps the literal default if the lookup throws. Output
     * is "NAME ver. X", two breaks, then a mailto link whose text is the same address.
     */
    public static Spanned generateAboutText(Context context) {
        String versionName = "2.6.1";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
        }
        String out = context.getResources().getString(R.string.app_name)
                + " ver. " + versionName + TAG_NEW_LINE + TAG_NEW_LINE
                + TAG_A_HREF + MAILTO
                + context.getResources().getString(R.string.app_email)
                + TAG_CLOSE
                + context.getResources().getString(R.string.app_email)
                + TAG_A_CLOSE + TAG_NEW_LINE;
        return Html.fromHtml(out);
    }

    /**
     * Bolds the name up to its first comma, inserts the IATA code in parentheses, then appends the
     * rest starting at the comma, e.g. "Moscow, Russia" with "MOW" gives "<b>Moscow</b> (MOW),
     * Russia". The name must contain a comma, since a -1 index makes substring throw.
     */
    public static Spanned generateOutputForAirport(Context context, City airport, Location curLocation) {
        String airportName = airport.getName();
        return Html.fromHtml("<b>"
                + airportName.substring(0, airportName.indexOf(','))
                + "</b> (" + airport.getIata() + ")"
                + airportName.substring(airportName.indexOf(',')));
    }
    
    /**
     * tripClass indexes params_class_array directly and must lie within its bounds, e.g. 0 selects
     * the first class label.
     */
    public static String getTripClass(Context context, int tripClass) {
        return context.getResources().getStringArray(R.array.params_class_array)[tripClass];
    }
}
