/*
 * Builds a parameter bundle for each sign-in event or screen view, adds the current user type to
 * it and writes the event name and bundle to the debug log. The user type is a static field, so
 * every instance and subclass shares it until setUserType changes it or clear restores RETURNING.
 */
package com.galtetia.login.analytics;

import android.os.Bundle;
import android.util.Log;

import com.galtetia.login.dal.models.GaltetiaAccountError;
import com.galtetia.login.tracking.objects.TrackingEvent;
import com.galtetia.login.tracking.objects.TrackingScreen;

import java.util.List;

/**
 * Sends the sign-in screens' events and screen views, each tagged with the user type.
 */
public class Tracker {

    private static final String TAG = "GaltetiaLoginTracker";
    private static final String DEFAULT_USER_TYPE = "RETURNING";

    /**
     * Created lazily by getInstance; the method is synchronized so that concurrent first calls end
     * up with a single instance.
     */
    private static Tracker instance;
    /**
     * Read by each sendEvent call and written by setUserType and clear, so a value set once is
     * added to every later event.
     */
    private static String userType = DEFAULT_USER_TYPE;

    protected Tracker() {
    }

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public void track(TrackingEvent event) {
        sendEvent("login_event", event.toBundle());
    }

    public void screen(TrackingScreen screen) {
        sendEvent("screen_view", screen.toBundle());
    }

    public void sendEvent(String name, Bundle params) {
        // Adds user_type to a copy, so the caller's bundle is left unchanged; null params give a
        // bundle that holds only user_type.
        Bundle bundle = params == null ? new Bundle() : new Bundle(params);
        bundle.putString("user_type", userType);
        Log.d(TAG, name + " " + bundle);
    }

    /**
     * The error messages joined by ", ", or "" when there are none.
     */
    public static String getErrorMessage(List<GaltetiaAccountError> errors) {
        StringBuilder message = new StringBuilder();
        if (errors != null) {
            for (GaltetiaAccountError error : errors) {
                // Null entries, null messages and empty messages are skipped, so the messages "A",
                // null, "" and "B" give "A, B", and a list with nothing usable gives "".
                if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                    if (message.length() > 0) {
                        message.append(", ");
                    }
                    message.append(error.getMessage());
                }
            }
        }
        return message.toString();
    }

    public static void setUserType(String type) {
        userType = type;
    }

    /**
     * Back to the default user type after a one-off one.
     */
    public static void clear() {
        userType = DEFAULT_USER_TYPE;
    }
}
