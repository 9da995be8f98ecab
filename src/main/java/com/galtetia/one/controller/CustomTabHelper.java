package com.galtetia.one.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a web page outside the app: in a custom tab, or in the browser when no custom tab
 * provider is installed.
 */
public final class CustomTabHelper {

    private CustomTabHelper() {
    }

    public static void openUrl(Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            new CustomTabsIntent.Builder().build().launchUrl(activity, uri);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ignored) {
                // No browser either: nothing opens.
            }
        }
    }
}
