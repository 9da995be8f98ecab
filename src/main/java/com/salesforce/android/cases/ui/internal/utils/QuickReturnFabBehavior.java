/*
 * Hides a floating button after a sustained downward nested scroll and brings it back on any
 * upward scroll, while also lifting it above a Snackbar. onNestedPreScroll adds each dy to
 * scrollDelta and calls hideFab or showFab. Both animate translationY over 200 ms and keep the
 * hiding, showing and hidden flags in step. That lets a reversed scroll cancel one animation,
 * whose cancel listener then starts the other. onDependentViewChanged stores snackbarOffset from
 * the Snackbar's position; showFab returns the button to that offset, and hiding is skipped while
 * it is non-zero.
 */
package com.salesforce.android.cases.ui.internal.utils;

import common.FabInterpolator;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class QuickReturnFabBehavior
        extends CoordinatorLayout.Behavior<View> {

    /**
     * Static, so every instance shares the one FabInterpolator used by both the hide and show
     * animations.
     */
    private static final Interpolator interpolator;

    static {
        interpolator = new FabInterpolator();
    }

    /**
     * Pixels scrolled in the current direction; it is reset to zero when the sign of dy flips, so
     * only a sustained scroll counts toward the 200 threshold.
     */
    private int scrollDelta;

    /**
     * Zero or negative translation that keeps the button above a showing Snackbar; it is the shown
     * position.
     */
    private float snackbarOffset;

    /**
     * hiding and showing mark animations in flight, while hidden is the target state and changes
     * as soon as an animation starts.
     */
    private boolean hiding;
    private boolean hidden;

    private boolean showing;

    public QuickReturnFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    private void hideFab(final View view) {
        hiding = true;
        hidden = true;
        ViewPropertyAnimator animator = view.animate().translationY(view.getHeight() * 2).setInterpolator(interpolator).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hiding = false;
                if (!showing) {
                    // Scrolled back up in the direction we're hiding from showing the fab
                    showFab(view);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
    private void showFab(final View view) {
        showing = true;
        hidden = false;

        ViewPropertyAnimator animator = view.animate().translationY(snackbarOffset).setInterpolator(interpolator).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showing = false;
                if (!hiding) {
                    // Scrolled down in the direction we're hiding again to hide the fab
                    hideFab(view);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            // Example: a 144-pixel Snackbar at translationY 0 gives -144, lifting the button by
            // that height; at translationY 72, partway in, it gives -72, and min caps the result
            // at 0.
            snackbarOffset = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
            if (!hidden) {
                child.setTranslationY(snackbarOffset);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        if (dependency instanceof Snackbar.SnackbarLayout) {
            // Falls back to zero unless the button extends below the parent, e.g. parent bottom
            // 1920 and button bottom 1900 give min(0, 20) = 0.
            snackbarOffset = Math.min(0, parent.getBottom() - child.getBottom());
            if (!hidden) {
                child.animate().translationY(snackbarOffset).start();
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // A reversal cancels the running animation, whose cancel listener can start the opposite
        // one, and counting restarts from zero.
        if (dy > 0 && scrollDelta < 0 || dy < 0 && scrollDelta > 0) {
            child.animate().cancel();
            scrollDelta = 0;
        }

        scrollDelta += dy;

        // Example: dy of 80, 80 and 50 sums to 210 and hides the button; a following dy of -10
        // flips direction, resets the count to -10 and shows the button if it is still hidden.
        if (scrollDelta >= 200 && !hidden && !hiding && snackbarOffset == 0f) {
            hideFab(child);
        } else if (scrollDelta < 0 && hidden && !showing) {
            showFab(child);
        }
    }
}
