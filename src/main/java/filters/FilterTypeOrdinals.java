/*
 * Maps FilterType ordinals to switch case numbers. The numbers follow the order of the assignments
 * rather than the enum declaration: SORT is declared first with ordinal 0 but receives 13, while
 * PRICE, ordinal 1, receives 1.
 */
package filters;

/**
 * Порядковые номера FilterType для оператора switch
 */
public abstract class FilterTypeOrdinals {
    /**
     * Sized from values() so every constant has a slot; a constant left unassigned keeps 0, which
     * a switch treats as the default branch. Each assignment sits in its own try, so a constant
     * missing at run time leaves its slot at zero instead of failing class initialization.
     */
    public static final int[] $SwitchMap$filters$FilterType = new int[FilterType.values().length];

    static {
        try {
            $SwitchMap$filters$FilterType[FilterType.PRICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.STOPS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.DEPARTURE_TIME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.DEPARTURE_TIME_BACK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.STOPS_DURATION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.DURATION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.AIRPORT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.AIRLINE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.AICRAFT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.AGENCY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.ALLIANCE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.BAGGAGE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$filters$FilterType[FilterType.SORT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
    }
}
