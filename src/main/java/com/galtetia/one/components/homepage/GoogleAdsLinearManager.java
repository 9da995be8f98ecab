/*
 * Lays out a horizontally scrolling row of items 50 dp tall. Their width is derived once from
 * totalSize and baseSize and then reused for every later child.
 */
package com.galtetia.one.components.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DrawableUtils;

public class GoogleAdsLinearManager extends LinearLayoutManager {

  private int itemSize;
  private int baseSize;
  private int totalSize;

  private boolean sized;

  protected GoogleAdsLinearManager() {
    super(null);
  }

  @Override
  public boolean canScrollHorizontally() {
    return true;
  }

  @Override
  public boolean canScrollVertically() {
    return false;
  }

  private float ratio() {
    // Both fields are ints, so the division truncates before the conversion to float; with
    // totalSize 320 and baseSize 100 this gives 3.
    return this.totalSize / this.baseSize;
  }

  private float adjustedRatio() {
    return (float) (this.ratio() + 0.5);
  }

  private float scaledBase() {
    return this.adjustedRatio() * this.baseSize;
  }

  private float remainder() {
    return this.totalSize - this.scaledBase();
  }

  private float leftWidth() {
    return (this.scaledBase() / this.adjustedRatio());
  }

  private float rightWidth() {
    return (this.remainder() / this.adjustedRatio());
  }

  private RecyclerView.LayoutParams applySize(RecyclerView.LayoutParams params) {
    if (!this.sized) {
      if (this.getOrientation() == HORIZONTAL) {
        // With totalSize 320 and baseSize 100: the adjusted ratio is 3.5, the scaled base 350 and
        // the remainder -30. The left width is 100 and the right width about -8.6, so itemSize is
        // 91.
        this.itemSize = (int) (this.leftWidth() + this.rightWidth());
        params.width = this.itemSize;
        params.height = (int) DrawableUtils.dpToPx(50);
        this.sized = true;
      }
      // Before sizing, a vertical manager returns params untouched. After the first horizontal
      // call, every params object gets itemSize and a height of 50 dp, whatever the orientation.
      return params;
    } else {
      params.width = this.itemSize;
    }
    params.height = (int) DrawableUtils.dpToPx(50);
    return params;
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return this.applySize(super.generateDefaultLayoutParams());
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
    return this.applySize(super.generateLayoutParams(c, attrs));
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
    return this.applySize(super.generateLayoutParams(lp));
  }
}
