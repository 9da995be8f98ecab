/*
 * Reads the ignore_safe_area flag from the options, with false as the fallback passed to
 * getBoolean.
 */
package app.core;

import com.urbanairship.json.JsonMap;

public final class SafeAreaOptions {
    public static boolean shouldIgnoreSafeArea(JsonMap options) {
        return options.opt("ignore_safe_area").getBoolean(false);
    }
}
