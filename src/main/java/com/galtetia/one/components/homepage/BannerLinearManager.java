/*
 * Lays out banners in a row that scrolls only sideways, and gives every child's layout params the
 * banner width and height from dimension resources whenever the orientation is horizontal.
 */
package com.galtetia.one.components.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.android.R;

public class BannerLinearManager extends LinearLayoutManager {

  private final int itemWidth;
  private final int itemHeight;

  public BannerLinearManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
    // Both sizes are final pixel values read once from the context passed here, so they keep that
    // context's dimensions for the life of this manager.
    this.itemWidth = context.getResources().getDimensionPixelSize(R.dimen.banner_width);
    this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.banner_hight);
  }

  private RecyclerView.LayoutParams applyFixedSize(RecyclerView.LayoutParams params) {
    // In vertical orientation the params pass through exactly as the parent class built them.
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
    // All three ways RecyclerView obtains child params go through applyFixedSize, so in horizontal
    // mode every child gets the fixed size.
    return this.applyFixedSize(super.generateLayoutParams(lp));
  }
}
