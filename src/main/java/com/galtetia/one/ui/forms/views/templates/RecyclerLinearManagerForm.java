/*
 * Lays items out in one horizontally scrolling row, sized so that a whole number of item slots
 * plus half a slot fit the screen width minus both margins. Resources are read once in the
 * constructor. Every later layout params object gets the same cached width and wrap-content
 * height.
 */
package com.galtetia.one.ui.forms.views.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;

/**
 * LinearLayoutManager that gives its items a common width computed from the screen width
 * and the operator item dimension.
 */
public class RecyclerLinearManagerForm extends LinearLayoutManager {

    private final int margin;
    private final int availableWidth;
    private int itemWidth;
    private final int itemDimension;
    private boolean sized = false;

    public RecyclerLinearManagerForm(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        margin = context.getResources().getDimensionPixelSize(R.dimen.form_operators_margin);
        itemDimension = context.getResources().getDimensionPixelSize(R.dimen.form_operators_total_dimesion);
        // Screen width minus the margin on both sides, fixed at construction.
        availableWidth = context.getResources().getDisplayMetrics().widthPixels - (margin * 2);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling is reported whatever orientation was passed in.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    private float getColumnWidth() {
        // The whole slot count plus half a slot, so one item is always partly visible.
        return getSlotWidth() - 0f + .5f;
    }

    private float getLeftGap() {
        // Algebraically, left gap plus right gap equals availableWidth divided by the column
        // width.
        return getTotalItemsWidth() / getColumnWidth();
    }

    private float getRightGap() {
        return getRemainingSpace() / getColumnWidth();
    }

    private float getRemainingSpace() {
        return availableWidth - getTotalItemsWidth();
    }

    private float getSlotWidth() {
        // Integer division runs before the float conversion: for 1048 available pixels, 200 item
        // and 16 margin, this gives 4, not about 4.85.
        return ((availableWidth) / (itemDimension + margin));
    }

    private float getTotalItemsWidth() {
        return getColumnWidth() * itemDimension;
    }

    private RecyclerView.LayoutParams applyLayoutParams(final RecyclerView.LayoutParams layoutParams) {
        // The width is computed once, on the first call where getOrientation() returns 0. Before that, params
        // pass through unchanged.
        if (!sized) {
            if (getOrientation() == 0) {
                // With those numbers the column width is 4.5, the total items width is 900, the
                // left gap is 200 and the right gap about 32.9, so every item becomes 232 pixels
                // wide.
                itemWidth = (int) (getLeftGap() + getRightGap());
                layoutParams.width = itemWidth;
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                sized = true;
            }
        } else {
            layoutParams.width = itemWidth;
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        }

        return layoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return applyLayoutParams(super.generateLayoutParams(context, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return applyLayoutParams(super.generateLayoutParams(params));
    }
}
