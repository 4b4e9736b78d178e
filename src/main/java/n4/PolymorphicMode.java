/*
 * Three polymorphic modes; getEntries returns one list built once at class load.
 */
package n4;

import com.google.android.gms.internal.measurement.k4_2;

public enum PolymorphicMode {
    NONE,
    ALL_JSON_OBJECTS,
    POLYMORPHIC;

    private static final i3.EnumEntryList ENTRIES = k4_2.d(values());

    public static i3.EnumEntryList getEntries() {
        return ENTRIES;
    }
}
