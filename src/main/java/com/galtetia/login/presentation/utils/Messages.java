package com.galtetia.login.presentation.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a sign-in message as a snackbar on the activity's content.
 */
public final class Messages {

    private Messages() {
    }

    public static void showMessage(Context context, Activity activity, int duration, String message) {
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            Snackbar.make(content, message, duration).show();
        }
    }

    /**
     * The title, and below it the detail when there is one.
     */
    public static void showMessageWithDetail(Context context, Activity activity, int duration, String title, String detail) {
        String message = detail == null || detail.isEmpty() || detail.equals(title) ? title : title + "\n" + detail;
        showMessage(context, activity, duration, message);
    }
}
