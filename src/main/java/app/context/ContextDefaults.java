/*
 * Holds process-wide defaults set once when the class loads: the shared empty context, and a
 * VersionAdapter. The adapter is ModernVersionAdapter at API level 34 or above or when the level
 * is null, else LegacyVersionAdapter.
 */
package app.context;

import platform.ModernVersionAdapter;

import sdk.SdkInfo;

public abstract class ContextDefaults {
    public static final SerializedEmptyContext EMPTY = new SerializedEmptyContext();
    public static final VersionAdapter versionAdapter;

    static {
        Integer num = SdkInfo.apiLevel;
        versionAdapter = (num == null || num.intValue() >= 34) ? new ModernVersionAdapter() : new LegacyVersionAdapter();
    }

    public ContextDefaults() {
    }

    public ContextDefaults(int i) {
    }
}
