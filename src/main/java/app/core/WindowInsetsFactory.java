/*
 * Static helper that returns a new WindowInsets.Builder on each call.
 */
package app.core;

import android.view.WindowInsets;

public final class WindowInsetsFactory {

    public static WindowInsets.Builder create() {
        return new WindowInsets.Builder();
    }

}
