/*
 * Logging helpers that build a tag from "TRuntime." plus the caller's tag. Each method checks
 * Log.isLoggable at its level before formatting.
 */
package app.core;

import android.os.Build;
import android.util.Log;

public final class RuntimeLogger {

    /**
     * Below API 26 Android tags may be at most 23 characters, so the tag is cut. Example:
     * "TRuntime." plus the 16-character "SchedulerService" is 25 characters and becomes its first
     * 23.
     */
    private static String tagFor(String tag) {
        if (Build.VERSION.SDK_INT < 26) {
            return truncate("TRuntime.", tag);
        }
        return "TRuntime." + tag;
    }

    private static String truncate(String prefix, String tag) {
        String result = prefix + tag;
        if (result.length() > 23) {
            return result.substring(0, 23);
        }
        return result;
    }

    public static void debug(String tag, String message, Object arg1) {
        String safeTag = tagFor(tag);
        // Level 3 is Log.DEBUG. info uses 4 (Log.INFO) and warn uses 5 (Log.WARN).
        if (Log.isLoggable(safeTag, 3)) {
            String.format(message, arg1);
        }
    }

    public static void debugArgs(String tag, String message, Object... args) {
        String safeTag = tagFor(tag);
        if (Log.isLoggable(safeTag, 3)) {
            String.format(message, args);
        }
    }

    public static void error(String tag, String message, Throwable error) {
        tagFor(tag);
    }

    public static void info(String tag, String message, Object arg1) {
        String safeTag = tagFor(tag);
        if (Log.isLoggable(safeTag, 4)) {
            String.format(message, arg1);
        }
    }

    public static void warn(String tag, String message, Object arg1) {
        String safeTag = tagFor(tag);
        if (Log.isLoggable(safeTag, 5)) {
            String.format(message, arg1);
        }
    }
}
