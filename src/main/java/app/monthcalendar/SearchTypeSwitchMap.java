/*
 * Gives each TripType ordinal a case number, ONEWAY 1 and ROUNDTRIP 2, leaving any other entry 0;
 * a constant missing at runtime is skipped by catching NoSuchFieldError.
 */
package app.monthcalendar;

import net.zentero.zentero.models.SearchParams;

// Ordinal lookup table for switches over SearchParams.TripType.
public abstract class SearchTypeSwitchMap {
    public static final int[] $SwitchMap$net$zentero$zentero$models$SearchParams$TripType = new int[SearchParams.TripType.values().length];

    static {
        try {
            $SwitchMap$net$zentero$zentero$models$SearchParams$TripType[SearchParams.TripType.ONEWAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$zentero$zentero$models$SearchParams$TripType[SearchParams.TripType.ROUNDTRIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
