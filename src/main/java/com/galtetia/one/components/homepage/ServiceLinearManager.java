/*
 * Lays out a horizontally scrolling row of service items, giving each child the same width and a
 * fixed height so that a fractional number of items fits the screen width. All three layout-params
 * factories pass through applyLayoutParams, which computes the width once from the column math and
 * then reuses it. The same method reveals the overlay view when the visible items would not fit.
 * The first drag of the list slides the overlay away over three seconds and, unless it was meant
 * to stay visible, hides it afterwards.
 */
package com.galtetia.one.components.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;

public class ServiceLinearManager extends LinearLayoutManager {

    /**
     * Static, so it is shared by all instances: it starts at 1 and the constructor drops it to 0
     * on dense or wide screens, and the shown code never sets it back, so one such construction
     * changes the column math of every instance.
     */
    private static float spanOffset = 1;

    private final int visibleCount;
    private final int availableWidth;
    private final int itemWidth;
    private int cachedWidth;
    private boolean sized = false;
    private final int overlayDirection;
    private final View overlayView;
    private final boolean overlayVisible;
    private boolean animated = false;
    private final int containerHeight;


    public ServiceLinearManager(Context context, int orientation, boolean reverseLayout, int visibleItems, View overlay, boolean overlayVisible, boolean lasItem) {
        super(context, orientation, reverseLayout);
        visibleCount = visibleItems;
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.service_total_dimesion);
        // Screen width less twice the _8dp dimension; for example, a 1080 px screen where that
        // dimension is 22 px gives 1036 px.
        availableWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - (context.getResources().getDimension(R.dimen._8dp) * 2));
        overlayDirection = context.getResources().getInteger(R.integer.overlay_direction);
        // lasItem picks between two container height dimensions, and the result becomes the fixed
        // height of every child.
        if (lasItem) {
            containerHeight = context.getResources().getDimensionPixelOffset(R.dimen.service_containerhigth);
        }else {
            containerHeight = context.getResources().getDimensionPixelOffset(R.dimen.service_containerhigth_);
        }

        overlayView = overlay;
        this.overlayVisible = overlayVisible;

        // A density of 3 or more, or a density of 2 or more with at least 720 px of available
        // width, sets the shared spanOffset to 0. That adds a full slot to computeColumnUnit and
        // one more item to computeTotalSize.
        if (context.getResources().getDisplayMetrics().density >= 3 || (context.getResources().getDisplayMetrics().density >= 2 && availableWidth >= 720)) {
            spanOffset = 0;
        }
    }

    private float computeColumns() {
        // This is integer division of the available width by the item width, and a result of
        // exactly 5 is reduced to 4: 1036 / 200 = 5 becomes 4, while 1036 / 250 = 4 stays 4.
        // itemWidth must be nonzero or the division throws.
        if (availableWidth / itemWidth == 5) {
            return 4;
        } else {
            return availableWidth / itemWidth;
        }
    }

    private float computeColumnUnit() {
        // The slot count always ends in .5: 4 columns give 3.5 with spanOffset 1 and 4.5 with
        // spanOffset 0.
        return computeColumns() - spanOffset + 0.5f;
    }

    private float computeItemWidth() {
        // Used width divided by the slot count, which works out to itemWidth itself.
        return computeUsedWidth() / computeColumnUnit();
    }

    private float computeGap() {
        // Leftover width spread over the slots: with 1036 px, itemWidth 200 and 3.5 slots, (1036 −
        // 700) / 3.5 = 96.
        return computeRemainingWidth() / computeColumnUnit();
    }

    private float computeRemainingWidth() {
        return availableWidth - computeUsedWidth();
    }

    private RecyclerView.LayoutParams applyLayoutParams(RecyclerView.LayoutParams layoutParams) {
        // Checked on every params call: the overlay becomes visible when the total size exceeds
        // the available width, unless overlayVisible is set or no overlay was given.
        if (computeTotalSize() > availableWidth && !overlayVisible && overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
        if (sized) {
            layoutParams.width = cachedWidth;
            layoutParams.height = containerHeight;
        } else {
            // The width is computed once, on the first call where getOrientation() returns 0; params before
            // that pass through unchanged.
            if (getOrientation() == 0) {
                // Item width plus its share of the leftover, truncated: 200 + 96 = 296 px in the
                // example above. The value is cached so that every later child gets the same
                // width.
                layoutParams.width = cachedWidth = (int) (computeItemWidth() + computeGap());
                layoutParams.height = containerHeight;
                sized = true;

            }
        }
        return layoutParams;
    }

    private int computeTotalSize() {
        // Counts visibleCount plus spanOffset items at itemWidth each, e.g. (5 + 1) × 200 = 1200,
        // which exceeds 1036 and so shows the overlay.
        return Math.round((visibleCount + spanOffset) * itemWidth);
    }

    private float computeUsedWidth() {
        return computeColumnUnit() * itemWidth;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling is reported whatever orientation was passed in, and vertical
        // scrolling never is.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return applyLayoutParams(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyLayoutParams(super.generateLayoutParams(lp));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The animated flag limits the overlay slide to the first drag this manager sees.
        if (state == RecyclerView.SCROLL_STATE_DRAGGING && !animated && overlayView != null) {
            animated = true;
            // A non-negative overlay_direction moves the overlay that offset plus the available
            // width to the right; a negative one translates it to the value itself.
            overlayView.animate().setDuration(3000).translationX(overlayDirection >= 0 ? overlayDirection + availableWidth : overlayDirection).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // With overlayVisible true, the overlay stays where the animation left it
                    // instead of being hidden.
                    if (!overlayVisible) {
                        overlayView.setVisibility(View.GONE);
                    }
                }
            }).start();

        }
    }
}
