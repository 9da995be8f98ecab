package app.core;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * View background and animation helper of the form screens.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void bindDrawable(View view, Drawable background) {
        setBackground(view, background);
    }

    public static void apply(View view, Drawable background) {
        setBackground(view, background);
    }

    /**
     * Animates the height of the view from one value to the other (pixels), after the delay.
     */
    public static void animateExpand(final View view, int fromHeight, int toHeight, long duration, long startDelay) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.start();
    }

    /** Animates the alpha of the view from one value to the other, after the delay. */
    public static void animateAlpha(View view, long startDelay, float fromAlpha, float toAlpha, long duration) {
        view.setAlpha(fromAlpha);
        view.animate().alpha(toAlpha).setStartDelay(startDelay).setDuration(duration).start();
    }
}
