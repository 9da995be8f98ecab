package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * The app's colour, drawable, permission and start-activity helper: {@link ContextCompat} with
 * the other names the screens call it by.
 */
public class ColorUtils extends ContextCompat {

    protected ColorUtils() {
    }

    public static void launchActivity(Context context, Intent intent, Bundle options) {
        startActivity(context, intent, options);
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    /** The colour with its alpha replaced (0-255). */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
