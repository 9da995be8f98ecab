package app.core;

import android.view.View;

/**
 * Visibility changes of the form's views, faded in.
 */
public final class ViewAnimations {

    private ViewAnimations() {
    }

    /**
     * The view takes the visibility; a view that shows fades from the first alpha to the second
     * over the duration. A missing view is left alone.
     */
    public static void fadeVisibility(View view, int visibility, float fromAlpha, float toAlpha, long duration) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            EventBusHelper.animateAlpha(view, 0, fromAlpha, toAlpha, duration);
        }
    }
}
