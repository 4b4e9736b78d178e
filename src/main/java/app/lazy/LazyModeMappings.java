/*
 * Builds a table from each LazyThreadSafetyMode ordinal to a 1-based case number, so PUBLICATION's
 * ordinal gives 2.
 */
package app.lazy;

public abstract class LazyModeMappings {
    // Maps each mode's ordinal to its 1-based switch index.
    public static final int[] SWITCH_MAP;

    static {
        int[] mapping = new int[LazyThreadSafetyMode.values().length];
        // Each entry is guarded against NoSuchFieldError, so a missing constant leaves its slot at
        // 0.
        try {
            mapping[LazyThreadSafetyMode.SYNCHRONIZED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[LazyThreadSafetyMode.PUBLICATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[LazyThreadSafetyMode.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        SWITCH_MAP = mapping;
    }
}
