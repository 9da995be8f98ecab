/*
 * Lays out a horizontally scrolling row whose items all get one computed width, derived from the
 * screen width, a margin dimension and a total-dimension value. Each of the three
 * generateLayoutParams entry points passes its params through applyItemWidth. That method computes
 * the width once, while the orientation is horizontal, caches it in measuredWidth, and stamps it
 * with WRAP_CONTENT height on every later params object.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;

public class RecyclerLinearManagerForm extends LinearLayoutManager {

    private int measuredWidth;
    private boolean widthApplied = false;
    private final int margin;
    private final int totalDimension;
    private final int availableWidth;

    public RecyclerLinearManagerForm(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.form_operators_margin);
        this.totalDimension = context.getResources().getDimensionPixelSize(R.dimen.form_operators_total_dimesion);
        // Fixed at construction as the display width minus the margin on both sides, and not
        // recomputed afterwards.
        this.availableWidth = context.getResources().getDisplayMetrics().widthPixels - (margin * 2);
    }

    private float getColumnUnit() {
        // The division is on ints before the float conversion, so the fraction is dropped. For
        // example, 1048 / (100 + 16) gives 9, not 9.03.
        return availableWidth / (totalDimension + margin);
    }

    private float getColumnSlot() {
        // With padding at zero, the slot is the unit plus 0.5, so a unit of 9 gives 9.5.
        float padding = 0f;
        return getColumnUnit() - padding + 0.5f;
    }

    private float getSlotsUsed() {
        return getOccupiedSpace()/getColumnSlot();
    }

    private float getRemainderSlots(){
        return getRemainingSpace()/getColumnSlot();
    }

    private float getRemainingSpace(){
        return availableWidth - getOccupiedSpace();
    }

    private RecyclerView.LayoutParams applyItemWidth(RecyclerView.LayoutParams lp) {
        // The width is computed only once, the first time the orientation is horizontal. Every later params
        // object reuses it, and until then params pass through unchanged.
        if (!widthApplied) {
            if (getOrientation() == 0) {
                // slotsUsed plus remainderSlots is (occupied + (available − occupied)) / slot,
                // which equals availableWidth / columnSlot. For example, 950/9.5 = 100 plus 98/9.5
                // ≈ 10.3 gives 110.3, which the cast truncates to 110 pixels.
                float columnSlot = getSlotsUsed() + getRemainderSlots();
                lp.width = (int) (columnSlot);
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                widthApplied = true;
                measuredWidth = (int) (columnSlot);
            }
        } else {
            lp.width = measuredWidth;
            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        }
        return lp;
    }

    private float getOccupiedSpace() {
        return (getColumnSlot() * totalDimension) ;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyItemWidth(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return applyItemWidth(super.generateLayoutParams(context, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyItemWidth(super.generateLayoutParams(lp));
    }

    @Override
    public boolean canScrollVertically() {
        // Only horizontal scrolling is allowed, whatever orientation was passed in.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }
}
