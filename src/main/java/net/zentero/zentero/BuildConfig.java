package net.zentero.zentero;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
