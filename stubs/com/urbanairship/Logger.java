/*
 * Stand-in for Airship's Logger (com.urbanairship), which no registry serves: formats the message
 * and writes it to the Android log under the tag "Airship".
 */
package com.urbanairship;

import android.util.Log;

import java.util.Locale;

/**
 * log formats only when arguments are given, otherwise printing the message unchanged, and adds
 * any throwable's stack trace on a new line.
 */
public final class Logger {

    private static final String TAG = "Airship";

    private Logger() {
    }

    public static void verbose(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        log(Log.WARN, t, message, args);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void error(Throwable t) {
        log(Log.ERROR, t, "", new Object[0]);
    }

    public static void error(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    private static void log(int priority, Throwable t, String message, Object[] args) {
        String text = args.length == 0 ? message : String.format(Locale.ROOT, message, args);
        Log.println(priority, TAG, t == null ? text : text + "\n" + Log.getStackTraceString(t));
    }
}
