package formats;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One "yyyy-MM-dd" date format per thread (SimpleDateFormat is not thread-safe), for the dates of
 * the price calendar's replies.
 */
public final class FormatThreadLocal extends ThreadLocal<SimpleDateFormat> {

    @Override
    protected final SimpleDateFormat initialValue() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }
}
