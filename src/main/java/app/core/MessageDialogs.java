package app.core;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.galtetia.one.android.R;

/**
 * Message dialogs of the screens: a message with an OK button, or a question with a positive
 * and a negative button that report to a {@link Callback}.
 */
public final class MessageDialogs {

    private MessageDialogs() {
    }

    /** The buttons of a question dialog. */
    public interface Callback {
        void onPositiveClick(DialogInterface dialog, int which);

        void onNegativeClick(DialogInterface dialog, int which);
    }

    /** A {@link Callback} written with the shorter method names. */
    public abstract static class DialogCallback implements Callback {
        public abstract void onPositive(DialogInterface dialog, int which);

        public abstract void onNegative(DialogInterface dialog, int which);

        @Override
        public void onPositiveClick(DialogInterface dialog, int which) {
            onPositive(dialog, which);
        }

        @Override
        public void onNegativeClick(DialogInterface dialog, int which) {
            onNegative(dialog, which);
        }
    }

    /** Shows the message with an OK button; nothing when the screen is closing. */
    public static AlertDialog show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static AlertDialog showMessage(Activity activity, String message) {
        return show(activity, message);
    }

    public static AlertDialog showError(Activity activity, String message) {
        return show(activity, message);
    }

    /** The message, or the no-connection message when there is no connection. */
    public static AlertDialog showMessageRetry(Activity activity, String message, boolean isConnected) {
        return show(activity, isConnected ? message : activity.getString(R.string.no_connection_message));
    }

    /**
     * Shows a question; a null title, or a null button text, leaves that part out.
     */
    public static AlertDialog show(Activity activity, String title, String message,
                                   String positiveButtonText, String negativeButtonText,
                                   final Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, (dialog, which) -> {
                if (callback != null) {
                    callback.onPositiveClick(dialog, which);
                }
            });
        }
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, (dialog, which) -> {
                if (callback != null) {
                    callback.onNegativeClick(dialog, which);
                }
            });
        }
        return builder.show();
    }
}
