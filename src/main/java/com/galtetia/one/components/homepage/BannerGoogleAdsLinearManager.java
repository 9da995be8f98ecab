package com.galtetia.one.components.homepage;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class BannerGoogleAdsLinearManager extends LinearLayoutManager {

  /**
   * Creates a LinearLayoutManager with the given orientation
   *
   * @param context       Current context, will be used to access resources.
   * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
   *                      #VERTICAL}.
   * @param reverseLayout When set to true, layouts from end to start.
   */
  public BannerGoogleAdsLinearManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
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
  public void onMeasure(@NotNull RecyclerView.Recycler recycler, @NotNull RecyclerView.State state, int widthSpec,
      int heightSpec) {
    int widthMode = View.MeasureSpec.getMode(widthSpec);
    int heightMode = View.MeasureSpec.getMode(heightSpec);
    int widthSize = View.MeasureSpec.getSize(widthSpec);
    int heightSize = View.MeasureSpec.getSize(heightSpec);
    // True for AT_MOST and EXACTLY, false only for UNSPECIFIED. The size clamping below depends on
    // this meaning.
    boolean unspecifiedWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
    boolean unspecifiedHeight = heightMode != View.MeasureSpec.UNSPECIFIED;
    boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
    boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
    // The superclass handles measurement only when both dimensions are EXACTLY.
    if (exactWidth && exactHeight) {
      super.onMeasure(recycler, state, widthSpec, heightSpec);
      return;
    }
    boolean horizontal = getOrientation() == HORIZONTAL;
    int calculatedWidth = 0;
    int calculatedHeight = 0;

    recycler.clear();
    int itemCount = getItemCount();
    // no child is measured here, so the calculated size stays 0
    for (int i = 0; i < itemCount
        && (horizontal ? !unspecifiedHeight || heightSize > 0
        : !unspecifiedWidth || widthSize > 0); i++) {
    }

    // calculatedWidth and calculatedHeight stay 0, so each non-exact dimension ends at 0. For
    // example, AT_MOST 400 gives min(0, 400) = 0, and UNSPECIFIED gives 0 directly.
    if (!exactWidth) {
      widthSize = unspecifiedWidth ? Math.min(calculatedWidth, widthSize) : 0;
    }
    if (!exactHeight) {
      heightSize = unspecifiedHeight ? Math.min(calculatedHeight, heightSize) : 0;
    }
    setMeasuredDimension(widthSize, heightSize);
  }
}
