/*
 * Builds and shows an alert dialog with a title, a message and an OK button that only dismisses
 * it, doing nothing when the activity is null or finishing. showErrorDialog fills the title with
 * the account error string and goes through the same checks.
 */
package com.galtetia.login.views.dialogs;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.galtetia.login.R;

/**
 * Shows a registration message in a dialog with an OK button; iconId 0 shows no icon.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void showMessageDialog(Context context, Activity activity, int iconId, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        builder.show();
    }

    public static void showErrorDialog(Context context, Activity activity, int iconId, String message) {
        // With a null activity the title is null, but showMessageDialog returns before using it.
        showMessageDialog(context, activity, iconId, activity == null ? null : activity.getString(R.string.galtetia_account_error_title), message);
    }
}
