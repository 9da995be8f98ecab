package com.galtetia.one.components.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.DrawableUtils;

public class GoogleAdsLinearManager extends LinearLayoutManager {

  private int itemSize;
  private int baseSize;
  private int totalSize;

  private boolean sized;

  protected GoogleAdsLinearManager() {
    super(null);
  }

  @Override
  public boolean k() {
    return true;
  }

  @Override
  public boolean l() {
    return false;
  }

  private float ratio() {
    // Both fields are ints, so the fraction is dropped before widening to float.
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

  /**
   * leftWidth works out to baseSize, so the sum is totalSize / adjustedRatio. Example: total 1000
   * and base 300 give ratio 3, adjusted 3.5, and width 285.
   */
  private float rightWidth() {
    return (this.remainder() / this.adjustedRatio());
  }

  private RecyclerView.q applySize(RecyclerView.q params) {
    // The first horizontal call fixes itemSize; until then, non-horizontal params are returned
    // untouched. Afterwards every call gets that width and a 50 dp height.
    if (!this.sized) {
      if (this.l2() == HORIZONTAL) {
        this.itemSize = (int) (this.leftWidth() + this.rightWidth());
        params.width = this.itemSize;
        params.height = (int) DrawableUtils.dpToPx(50);
        this.sized = true;
      }
      return params;
    } else {
      params.width = this.itemSize;
    }
    params.height = (int) DrawableUtils.dpToPx(50);
    return params;
  }

  @Override
  public RecyclerView.q D() {
    return this.applySize(super.D());
  }

  @Override
  public RecyclerView.q E(Context c, AttributeSet attrs) {
    return this.applySize(super.E(c, attrs));
  }

  @Override
  public RecyclerView.q F(ViewGroup.LayoutParams lp) {
    return this.applySize(super.F(lp));
  }
}
