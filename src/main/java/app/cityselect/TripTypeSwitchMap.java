/*
 * Maps each TripType ordinal to 1, 2 or 3 for ONEWAY, ROUNDTRIP and MULTICITY. A constant that is
 * absent at run time raises NoSuchFieldError, which is caught, leaving that slot at 0.
 */
package app.cityselect;

public abstract class TripTypeSwitchMap {
    public static final int[] $SwitchMap$app$cityselect$TripType = new int[TripType.values().length];

    static {
        try {
            $SwitchMap$app$cityselect$TripType[TripType.ONEWAY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$cityselect$TripType[TripType.ROUNDTRIP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$cityselect$TripType[TripType.MULTICITY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
