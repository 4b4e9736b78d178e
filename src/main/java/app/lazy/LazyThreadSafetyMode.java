/*
 * Lists three lazy-initialization modes, with an EnumEntries of them built once from values() when
 * the class loads.
 */
package app.lazy;

import app.enums.EnumEntries;

import com.google.android.gms.internal.measurement.k4_2;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,

    PUBLICATION,

    NONE;
    private static final EnumEntries entries = k4_2.d(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
