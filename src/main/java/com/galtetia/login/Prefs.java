/*
 * Wraps one private SharedPreferences file in static get and put methods that every caller in the
 * process shares. init opens the file once, and any put made before that is ignored.
 */
package com.galtetia.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in module's preferences: last email, stored credentials for device authentication,
 * biometric flags, session token. Reads before {@link #init} give null or the default.
 */
public class Prefs {

    private static final String STORE_NAME = "galtetia_login";

    private static SharedPreferences preferences;

    protected Prefs() {
    }

    public static void init(Context context) {
        if (preferences == null) {
            // The application context keeps the static field from holding on to an activity, and
            // later init calls keep the first file.
            preferences = context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key) {
        return preferences == null ? null : preferences.getString(key, null);
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            // apply writes to disk in the background, but a read made right after already sees the
            // new value.
            preferences.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
