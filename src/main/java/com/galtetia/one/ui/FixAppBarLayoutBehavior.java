/*
 * Extends the app bar's coordinator behavior so a non-touch nested scroll, such as a fling, stops
 * as soon as the app bar reaches either end of its range. Both nested-scroll callbacks let the
 * base class move the bar first and then check the resulting offset.
 */
package com.galtetia.one.ui;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * No-argument constructor for creating the behavior in code. The two-argument one matches the
     * signature used when the behavior is named in a layout.
     */
    public FixAppBarLayoutBehavior() {}

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // For a non-touch (type 1) scroll, stops the target's nested scroll once the app bar is fully expanded or collapsed
    private void stopFlingAtBounds(int dy, AppBarLayout child, View target, int type) {
        if (type == 1) {
            int appBarOffset = getTopAndBottomOffset();
            // Offset 0 is fully expanded and minus the total scroll range is fully collapsed. With
            // a 200 px range, dy 10 at offset -200 stops the scroll, while dy 10 at -150 does not.
            if (dy < 0 && appBarOffset == 0 || (dy > 0 && appBarOffset == -child.getTotalScrollRange()))
                ViewCompat.stopNestedScroll(target, 1);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // The base call runs first, so the offset read afterwards already includes this step.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtBounds(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Uses the unconsumed delta, the part the scrolling view could not take itself.
        stopFlingAtBounds(dyUnconsumed, child, target, type);
    }
}
