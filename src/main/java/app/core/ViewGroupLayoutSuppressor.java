/*
 * Turns ViewGroup layout suppression on or off on any API level and creates overlays for a group.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

class ViewGroupLayoutSuppressor {
    /**
     * Set to false for good after the first NoSuchMethodError, so later legacy calls skip the
     * attempt.
     */
    private static boolean useSuppressLayout = true;

    static GroupOverlay create(ViewGroup group) {
        return new GroupOverlayImpl(group);
    }

    @SuppressLint({"NewApi"})
    private static void suppressLayoutLegacy(ViewGroup group, boolean suppress) {
        if (useSuppressLayout) {
            try {
                group.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                useSuppressLayout = false;
            }
        }
    }

    static void suppressLayout(ViewGroup group, boolean suppress) {
        // From API 29 suppressLayout is public API and is called directly.
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        } else {
            suppressLayoutLegacy(group, suppress);
        }
    }
}
