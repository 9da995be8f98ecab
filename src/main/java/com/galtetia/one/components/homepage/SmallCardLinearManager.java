/*
 * Lays out a horizontally scrolling row of offer cards, giving each child the same width so that a
 * whole number of cards plus a half fits the screen, and a height 1.33 times that width. All three
 * layout-params factories pass through applyLayoutParams, which computes the size once and reuses
 * it for later children.
 */
package com.galtetia.one.components.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;

public class SmallCardLinearManager extends LinearLayoutManager {
    private final int availableWidth;
    private final int horizontalSpanWidth;
    private boolean sized = false;
    private int horizontalSize;

    public SmallCardLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        horizontalSpanWidth = context.getResources().getDimensionPixelSize(R.dimen.card_offer_width);
        availableWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    private float computeScreenUnits() {
        // The integer division happens before widening to float, so the fraction is dropped: 1080
        // / 300 = 3. horizontalSpanWidth must be nonzero.
        return availableWidth / horizontalSpanWidth;
    }

    private float computeColumns() {
        // Adds half a card so that one card is cut off at the edge: 3 becomes 3.5.
        return (float) (computeScreenUnits() + 0.5);
    }

    private float computeItemGap() {
        // Used width divided by the column count, which equals horizontalSpanWidth.
        return computeUsedWidth() / computeColumns();
    }

    private float computeEdgeGap() {
        // Leftover width shared per column: (1080 − 1050) / 3.5 ≈ 8.57.
        return computeRemainingWidth() / computeColumns();
    }

    private float computeRemainingWidth() {
        return availableWidth - computeUsedWidth();
    }

    private RecyclerView.LayoutParams applyLayoutParams(RecyclerView.LayoutParams layoutParams) {
        if (sized) {
            layoutParams.width = horizontalSize;
            layoutParams.height = (int) (horizontalSize * 1.33f);
        } else {
            // Sized once, on the first call where getOrientation() returns 0; params before that pass through
            // unchanged.
            if (getOrientation() == 0) {
                // Span width plus its share of the leftover, truncated: 300 + 8.57 gives 308, and
                // the height is (int)(308 × 1.33) = 409.
                layoutParams.width = horizontalSize = (int) (computeItemGap() + computeEdgeGap());
                layoutParams.height = (int) (horizontalSize * 1.33f);
                sized = true;
            }
        }
        return layoutParams;
    }

    private float computeUsedWidth() {
        return computeColumns() * horizontalSpanWidth;
    }

    @Override
    public boolean canScrollHorizontally() {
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
}
