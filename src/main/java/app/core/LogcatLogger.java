/*
 * Checks each message with LogMessageChecker, then prints it to logcat at the given priority,
 * using NO_TAG when the tag is null.
 */
package app.core;

import android.util.Log;

public class LogcatLogger implements LogSink {
    @Override
    public void log(int priority, String tag, String message) {
        LogMessageChecker.check(message);
        Log.println(priority, tag == null ? "NO_TAG" : tag, message);
    }
}
