/*
 * Turns dates, durations, prices and flight search parameters into display strings. The route
 * helpers switch on the trip type in SearchParams, use arrowFor for the arrow and formatDate for
 * segment dates, and return an empty string for a missing segment or null field instead of
 * throwing. formatTime and formatDate read the default locale on each call, and formatPrice reads
 * the currency from app settings each time.
 */
package locale;

import android.content.Context;
import android.icu.text.CompactDecimalFormat;
import android.text.format.DateFormat;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.locale.Currency;

import flights.SearchRequest;

import pricing.DefaultCurrency;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.models.SearchParams;

public abstract class Formatters {
    /**
     * Both are created once at class load: NUMBER_FORMAT keeps the default locale of that moment,
     * and COMPACT_FORMAT is always US with short style.
     */
    public static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();
    public static final CompactDecimalFormat COMPACT_FORMAT = CompactDecimalFormat.getInstance(Locale.US, CompactDecimalFormat.CompactStyle.SHORT);

    public static String formatTime(Context ctx, Date date) {
        String formatString;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int month = cal.get(Calendar.MONTH);
        // The prefix is the day of month plus the short month array's entry at the zero-based
        // month, so 5 March gives "5 " + array[2] + " ".
        String skeletonPrefix = cal.get(Calendar.DATE) + " "
                + ctx.getResources().getStringArray(R.array.months_short_array)[month] + " ";
        boolean isUse24HourFormat = DateFormat.is24HourFormat(ctx);
        String skeletonString = (isUse24HourFormat) ? "Hm" : "hm";
        String skeletonFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeletonString);

        if (skeletonFormat != null && !skeletonFormat.isEmpty()) {
            // The locale's best pattern may not agree with the device's 12/24-hour setting, so it
            // is checked for which hour letters and am/pm marker it holds.
            boolean onlyUpperH = skeletonFormat.contains("H") && !skeletonFormat.contains("h");
            boolean onlyLowerH = skeletonFormat.contains("h") && !skeletonFormat.contains("H");
            boolean hasAmPm = skeletonFormat.contains("a") || skeletonFormat.contains("A");

            // A 12-hour request whose pattern has an H becomes h:mm, with " a" only if the locale
            // pattern had a marker. A 24-hour request whose pattern has h or a marker becomes
            // HH:mm, so h:mm a shows 14:07 instead of 2:07 PM.
            if (!isUse24HourFormat) {
                //If 12 hour format is wanted but the pattern isn't purely 12 hour
                if (!onlyLowerH)
                    skeletonFormat = "h:mm" + (hasAmPm ? " a" : "");
            } else if (hasAmPm || !onlyUpperH) {
                //If 24 hour format is wanted but the pattern isn't purely 24 hour
                skeletonFormat = "HH:mm";
            }
        } else if (!isUse24HourFormat) {
            // With no usable locale pattern, a fixed pattern is used for each hour setting.
            skeletonFormat = "h:mm a";
        } else {
            skeletonFormat = "HH:mm";
        }

        //Force Locale default
        SimpleDateFormat localeFormat = new SimpleDateFormat(skeletonFormat, Locale.getDefault());
        formatString = skeletonPrefix + localeFormat.format(date);
        return formatString;
    }

    public static String formatDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Uses the default locale's short date style, e.g. 3/5/24 for 5 March 2024 in a US locale.
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        return format.format(date);
    }

    public static String formatRoute(SearchParams params) {
        try {
            final SearchParams.TripType tripType = params.tripType;
            final ArrayList<SearchRequest> segments = params.segments;
            StringBuffer buf;

            // A null tripType throws NullPointerException at the switch, and the catch turns it
            // into an empty string. So does an empty segment list in the one-way and round-trip
            // branches.
            switch (tripType) {
                case ONEWAY:
                case ROUNDTRIP:
                    // Only the first segment is used, with short names, so a round trip shows its
                    // outbound pair joined by the ⇆ arrow.
                    return new StringBuffer(segments.get(0).origin.getShortName())
                            .append(" ")
                            .append(arrowFor(params))
                            .append(" ")
                            .append(segments.get(0).destination.getShortName())
                            .toString();
                case MULTICITY:
                    // Each segment becomes origin→destination (date) with full names and no spaces
                    // around the arrow. Segments are joined by a comma and newline, with none
                    // after the last, and an empty list yields an empty string.
                    buf = new StringBuffer();
                    int count = segments.size();
                    for (int i = 0; i < count; i++) {
                        final SearchRequest request = segments.get(i);
                        buf.append(request.origin.fullName);
                        buf.append("→");
                        buf.append(request.destination.fullName);
                        buf.append(" (");
                        buf.append(formatDate(segments.get(i).departureDate));
                        buf.append(")");
                        if (i < count - 1) {
                            buf.append(",\n");
                        }
                    }
                    return buf.toString();

                default:
                    return "";
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return "";
        }
    }

    /**
     * A null trip type throws at this switch, so callers depend on their own catch.
     */
    public static String arrowFor(SearchParams params) {
        switch (params.tripType) {
            case ONEWAY:
            case MULTICITY:
                return "→";
            case ROUNDTRIP:
                return "⇆";
            default:
                return "";
        }
    }

    public static String formatRouteCities(SearchParams params) {
        try {
            final SearchParams.TripType tripType = params.tripType;
            final ArrayList<SearchRequest> segments = params.segments;
            String origin;
            String destination;
            String str = "";

            switch (tripType) {
                case ONEWAY:
                case ROUNDTRIP:
                    origin = segments.get(0).origin.fullName;
                    destination = segments.get(0).destination.fullName;

                    // The 3 counts two separators and the one-character arrow. At 40 or more, the
                    // separator before the destination becomes a newline, so names of 20 and 17
                    // characters give 40 and break the line.
                    int len = origin.length() + destination.length() + 3;
                    return new StringBuffer(origin)
                            .append(" ")
                            .append(arrowFor(params))
                            .append(len >= 40 ? "\n" : " ")
                            .append(destination)
                            .toString();
                case MULTICITY:
                    int count = segments.size();
                    String prevDestination = "";
                    for (int i = 0; i < count; i++) {
                        final SearchRequest request = segments.get(i);
                        // Legs that connect are chained by exact full-name equality: A→B then B→C
                        // gives A → B → C, while A→B then C→D gives A → B, C → D.
                        if (i == 0) {
                            str += request.origin.fullName + " → " + request.destination.fullName;
                        } else {
                            if (request.origin.fullName.equals(prevDestination)) {
                                str += " → " + request.destination.fullName;
                            } else {
                                str += ", " + request.origin.fullName + " → " + request.destination.fullName;
                            }
                        }
                        prevDestination = request.destination.fullName;
                    }
                    return str;
                default:
                    return "";
            }
        } catch (Exception e) {
        }

        // Any exception, not only a missing segment or null, ends here with an empty result.
        return "";
    }

    public static String formatRouteDates(SearchParams params) {
        try {
            final SearchParams.TripType tripType = params.tripType;
            final ArrayList<SearchRequest> segments = params.segments;
            switch (tripType) {
                case ONEWAY:
                    // One way shows one date, a round trip the dates of its first two segments,
                    // and multi-city those of its first and last segments, so a single-segment
                    // multi-city trip repeats the same date.
                    return formatDate(segments.get(0).departureDate);
                case ROUNDTRIP:
                    return formatDate(segments.get(0).departureDate) + " - " +
                            formatDate(segments.get(1).departureDate);
                case MULTICITY:
                    return formatDate(segments.get(0).departureDate)
                            +
                            " - " +
                            formatDate(segments.get(segments.size() - 1).departureDate);
                default:
                    return "";
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return "";
        }
    }

    public static String formatDuration(Context context, int duration) {
        // duration is in minutes, and hours are reduced modulo 24 only when there is at least one
        // whole day.
        int h = duration / 60;
        int m = duration % 60;
        int d = h / 24;

        if (d > 0)
            h %= 24;

        String result = "";

        // Days and hours appear only when nonzero, and minutes always appear with two digits. For
        // 1565, d=1, h=2 and m=5, giving day, hour and "05" minute parts. For 1440, the hour part
        // is dropped, leaving the day part and "00".
        if (d > 0)
            result += d + context.getResources().getString(R.string.txt_day_short) + " ";
        if (h > 0)
            result += h + context.getResources().getString(R.string.txt_hour_short) + " ";
        result += m < 10 ? "0" + m : m;
        result += context.getResources().getString(R.string.txt_minute_short);

        return result;
    }

    public static String formatPrice(int price) {
        // An unparsed currency code falls back to DefaultCurrency.CURRENCY.
        Currency currency = Currency.parse(App.settings.getCurrencyCode());

        if (currency == null)
            currency = DefaultCurrency.CURRENCY;

        String shortStr = currency.getValueShort();
        boolean right = currency.getPosition();
        // A fresh number format in the current default locale groups the digits, e.g. 12345
        // becomes 12,345 in a US locale.
        String rsp = NumberFormat.getNumberInstance().format(price);
        // When getPosition is true, the amount comes first with a space before the symbol. When it
        // is false, the symbol sits directly before the amount with no space.
        if (right) {
            return rsp + " " + shortStr;
        }
        else {
            return shortStr + rsp;
        }
    }

}
