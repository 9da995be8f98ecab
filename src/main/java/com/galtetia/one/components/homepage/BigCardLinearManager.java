/*
 * Arranges big cards in a horizontally scrolling list that never scrolls vertically. When the
 * orientation is horizontal, each child gets the big card width and height taken from dimension
 * resources.
 */
package com.galtetia.one.components.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;

public class BigCardLinearManager extends LinearLayoutManager {

  private final int itemWidth;
  private final int itemHeight;

  public BigCardLinearManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
    // The pixel sizes come from the context given here and stay fixed for the life of this
    // manager.
    this.itemWidth = context.getResources().getDimensionPixelSize(R.dimen.bigcard_width);
    this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.bigcard_hight);
  }

  private RecyclerView.LayoutParams applyFixedSize(RecyclerView.LayoutParams params) {
    // Only horizontal orientation overrides the size; otherwise the params come back untouched.
    if (this.getOrientation() == HORIZONTAL) {
      params.width = this.itemWidth;
      params.height = this.itemHeight;
    }
    return params;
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
    return this.applyFixedSize(super.generateDefaultLayoutParams());
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
    return this.applyFixedSize(super.generateLayoutParams(c, attrs));
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
    // Overriding the default, attribute and conversion variants together means every params object
    // RecyclerView creates for a child carries the fixed size.
    return this.applyFixedSize(super.generateLayoutParams(lp));
  }
}
