package com.galtetia.one.android;

/**
 * The build's constants, as the Android build would generate them for this app.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galtetia.one.android";
    public static final String BUILD_TYPE = "release";
}
