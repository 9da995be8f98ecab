/*
 * Adjusts a view's measure specs for wrap_content dimensions, bounded by configured minimum and
 * maximum sizes. For each wrapped dimension, measure takes the largest child size plus margins and
 * clamps it with resolveSize against the MeasureSpecConfig bounds. Both sizes then become EXACTLY
 * specs and go to the callback. If neither dimension wraps, the incoming specs pass through
 * unchanged. The view is held weakly; once it is collected, measure does nothing and resolveSize
 * returns the size as given.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class ViewMeasureHelper {

  private final WeakReference<View> viewRef;
  private final MeasureSpecConfig spec;

  ViewMeasureHelper(View view, MeasureSpecConfig spec) {
    this.viewRef = new WeakReference<>(view);
    this.spec = spec;
  }

  /**
   * Raises size to the minimum bound, then lowers it to the maximum, so the maximum wins when the
   * bounds conflict. Example: parent 1000, size 120, min 0.2 gives 200, max 0.5 gives 500, so the
   * result is 200.
   */
  private int resolveSize(MeasureSpecConfig.Bound min, MeasureSpecConfig.Bound max,
      int parentSize, int size) {
    View view = viewRef.get();
    if (view == null) {
      return size;
    }

    if (min != null) {
      int minSize;
      switch (min.getUnit()) {
        case PERCENT:
          minSize = (int) (parentSize * min.getFraction());
          break;
        case ABSOLUTE:
          minSize = (int) DisplayUtils.toPixels(view.getContext(), min.getValue());
          break;
        default:
          // An unrecognised unit yields no effective lower bound.
          minSize = Integer.MIN_VALUE;
          break;
      }
      if (size < minSize) {
        size = minSize;
      }
    }

    if (max != null) {
      int maxSize;
      switch (max.getUnit()) {
        case PERCENT:
          maxSize = (int) (parentSize * max.getFraction());
          break;
        case ABSOLUTE:
          maxSize = (int) DisplayUtils.toPixels(view.getContext(), max.getValue());
          break;
        default:
          // An unrecognised unit yields no effective upper bound.
          maxSize = Integer.MAX_VALUE;
          break;
      }
      if (size > maxSize) {
        size = maxSize;
      }
    }
    return size;
  }

  public void measure(int widthMeasureSpec, int heightMeasureSpec,
      ChildMeasurer childMeasurer, MeasureCallback onMeasureListener) {
    View view = viewRef.get();
    if (view == null) {
      return;
    }

    int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    int width;
    int height;
    // Requires the view to have layout params, or reading width throws NullPointerException.
    boolean wrapContentWidth = view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
    boolean wrapContentHeight = view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
    // A non-wrapped dimension takes the parent spec size; a wrapped one starts at 0 and grows from
    // its children.
    width = wrapContentWidth ? 0 : parentWidth;
    height = wrapContentHeight ? 0 : parentHeight;

    if (wrapContentWidth || wrapContentHeight) {
      // Wrapped dimensions take the largest child size including its margins.
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
          View child = group.getChildAt(i);
          // Children are measured with the original parent specs. Each child's layout params must
          // be MarginLayoutParams, or the cast below throws.
          childMeasurer.measureChild(child, widthMeasureSpec, heightMeasureSpec);
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
              .getLayoutParams();

          if (wrapContentWidth) {
            width = Math
                .max(width, child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
          }
          if (wrapContentHeight) {
            height = Math
                .max(height, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
          }
        }
      }

      // Both dimensions pass through resolveSize whenever either one wraps. Example: a
      // MATCH_PARENT width of 800 beside a wrapped height is still cut to a smaller maximum width.
      width = resolveSize(spec.getMinWidth(), spec.getMaxWidth(), parentWidth, width);
      height = resolveSize(spec.getMinHeight(), spec.getMaxHeight(), parentHeight, height);

      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }

    // The callback receives measure specs: the new EXACTLY specs when a dimension wraps, otherwise
    // the originals.
    onMeasureListener.onMeasured(widthMeasureSpec, heightMeasureSpec);
  }

  @FunctionalInterface
  interface ChildMeasurer {
    void measureChild(View view, int widthMeasureSpec, int heightMeasureSpec);
  }

  @FunctionalInterface
  interface MeasureCallback {
    void onMeasured(int width, int height);
  }

}
