/*
 * Lists the reporting backends; their entry list is built once from values() when the enum loads
 * and returned by getEntries.
 */
package app.monitoring;

import com.google.android.gms.internal.measurement.k4_2;

import enums.EnumEntryList;

public enum ReportingBackend {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI;

    private static final EnumEntryList $ENTRIES = k4_2.d(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
