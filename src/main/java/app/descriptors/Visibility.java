/*
 * Lists four visibility levels; getEntries returns the single EntryList built from values() when
 * the enum initializes.
 */
package app.descriptors;

import com.google.android.gms.internal.measurement.k4_2;

import enums.EntryList;

public enum Visibility {
    PUBLIC, PROTECTED, INTERNAL, PRIVATE;

    private static final EntryList $ENTRIES = k4_2.d(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
