/*
 * Fills the combined paths of later sibling contents with an animated color and opacity. It can
 * also add a blur mask and a drop shadow, and it requests a redraw whenever any of its animations
 * changes. The constructor registers the color, opacity and blur animations with the owning layer,
 * each with this object as listener. setContents then gathers the paths, and both draw and
 * getBounds rebuild one combined path from them on every call. addValueCallback lets callers
 * override color, opacity, color filter, blur radius and drop-shadow properties at run time.
 */
package app.core;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathElementContent {
  /**
   * Scratch path that is reset and rebuilt from pathContents at the start of each getBounds and
   * draw call.
   */
  private final Path path = new Path();
  private final Paint paint = new AntiAliasPaint(1);
  /**
   * Filled by setContents. The list order is the order in which the paths are added to the
   * combined path.
   */
  private final List<PathContent> pathContents = new ArrayList<>();
  private final boolean hidden;
  private final BaseLayer layer;
  private final String name;
  private final com.airbnb.lottie.p lottieDrawable;
  private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
  /**
   * Null when the layer has no drop shadow effect, in which case the drop-shadow callbacks in
   * addValueCallback are ignored.
   */
  private DropShadowContent dropShadowContent;
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
  /**
   * Null unless the layer has a blur effect or a blur-radius callback has been added.
   */
  private BaseKeyframeAnimation<Float, Float> blurAnimation;
  /**
   * Blur radius used on the previous draw, starting at 0. It lets draw skip building a new mask
   * filter when the radius is unchanged.
   */
  float lastBlur;

  public FillContent(com.airbnb.lottie.p lottieDrawable, BaseLayer layer, FillData fillData) {
    this.layer = layer;
    name = fillData.getName();
    hidden = fillData.isHidden();
    this.lottieDrawable = lottieDrawable;

    if (layer.getBlurEffect() != null) {
      blurAnimation = layer.getBlurEffect().getBlurriness().createAnimation();
      blurAnimation.addUpdateListener(this);
      layer.addAnimation(blurAnimation);
    }
    if (layer.getDropShadowEffect() != null) {
      dropShadowContent = new DropShadowContent(this, layer, layer.getDropShadowEffect());
    }

    // Unless the fill data has both a color and an opacity, both animations stay null and the path
    // keeps its default fill type.
    if (fillData.getColor() == null || fillData.getOpacity() == null) {
      colorAnimation = null;
      opacityAnimation = null;
      return;
    }

    path.setFillType(fillData.getFillType());

    colorAnimation = fillData.getColor().createAnimation();
    // Each animation notifies this object on change and is also registered with the layer. The
    // blur and color filter animations follow the same pattern.
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);

    opacityAnimation = fillData.getOpacity().createAnimation();
    opacityAnimation.addUpdateListener(this);
    layer.addAnimation(opacityAnimation);
  }

  @Override
  public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Only contents after this one are considered, and only PathContent entries are kept. A second
    // call appends to the list rather than replacing it.
    for (int i = 0; i < contentsAfter.size(); i++) {
      Content content = contentsAfter.get(i);
      if (content instanceof PathContent) {
        pathContents.add((PathContent) content);
      }
    }
  }

  @Override
  public <T> void addValueCallback(T property, ValueCallback<T> callback) {
    // Properties are matched by reference. Color and opacity callbacks go to the existing
    // animations, which are non-null only when the fill data had both values.
    if (property == LottieProperty.COLOR) {
      this.colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
    } else if (property == LottieProperty.OPACITY) {
      this.opacityAnimation.setValueCallback((ValueCallback<Integer>) callback);
    } else if (property == LottieProperty.COLOR_FILTER) {
      // Any earlier color-filter animation is removed from the layer first, so at most one stays
      // registered.
      if (colorFilterAnimation != null) {
        layer.removeAnimation(colorFilterAnimation);
      }

      // A null callback clears the animation, and draw then stops setting the paint's color
      // filter.
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((ValueCallback<ColorFilter>) callback);
        colorFilterAnimation.addUpdateListener(this);
        layer.addAnimation(colorFilterAnimation);
      }
    } else if (property == LottieProperty.BLUR_RADIUS) {
      // An existing blur animation keeps its keyframes and only gets the callback. Otherwise a
      // callback-driven animation is created and registered with the layer.
      if (blurAnimation != null) {
        blurAnimation.setValueCallback((ValueCallback<Float>) callback);
      } else {
        blurAnimation = new ValueCallbackKeyframeAnimation<>((ValueCallback<Float>) callback);
        blurAnimation.addUpdateListener(this);
        layer.addAnimation(blurAnimation);
      }
    } else if (property == LottieProperty.DROP_SHADOW_COLOR && dropShadowContent != null) {
      dropShadowContent.setColorCallback((ValueCallback) callback);
    } else if (property == LottieProperty.DROP_SHADOW_OPACITY && dropShadowContent != null) {
      dropShadowContent.setOpacityCallback((ValueCallback) callback);
    } else if (property == LottieProperty.DROP_SHADOW_DIRECTION && dropShadowContent != null) {
      dropShadowContent.setDirectionCallback((ValueCallback) callback);
    } else if (property == LottieProperty.DROP_SHADOW_DISTANCE && dropShadowContent != null) {
      dropShadowContent.setDistanceCallback((ValueCallback) callback);
    } else if (property == LottieProperty.DROP_SHADOW_RADIUS && dropShadowContent != null) {
      dropShadowContent.setRadiusCallback((ValueCallback) callback);
    }
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    // Paths are added through parentMatrix, so the bounds come out already transformed.
    // computeBounds with false uses control points and can be larger than the drawn shape.
    path.reset();
    for (int i = 0; i < pathContents.size(); i++) {
      path.addPath(pathContents.get(i).getPath(), parentMatrix);
    }
    path.computeBounds(outBounds, false);
    // Pad the bounds by one unit on every side.
    outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // A hidden fill draws nothing, but getBounds still reports its path bounds.
    if (hidden) {
      return;
    }

    DrawTrace.beginSection("FillContent#draw");
    // The cast reads the color as a primitive int, so colorAnimation must be a
    // ColorKeyframeAnimation.
    int color = ((ColorKeyframeAnimation) colorAnimation).getIntValue();
    // Parent alpha (0 to 255) is scaled by opacity, which is a percentage. For example,
    // parentAlpha 204 and opacity 50 give 0.8 × 50 / 100 × 255 = 102.
    float alphaMod = parentAlpha / 255f;
    int alpha =
        (int)
            (alphaMod
                * opacityAnimation.getValue()
                / 100f
                * 255);

    // The clamped alpha replaces the color's own top byte. For example, alpha 102 (0x66) with
    // color 0xFF112233 gives 0x66112233.
    paint.setColor(
        (MiscUtils.clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF));
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }

    if (blurAnimation != null) {
      float blurRadius = blurAnimation.getValue();
      // A zero radius removes the mask filter. A nonzero radius equal to lastBlur keeps the
      // current filter and avoids asking the layer for another BlurMaskFilter.
      if (blurRadius == 0f) {
        paint.setMaskFilter(null);
      } else if (blurRadius != lastBlur) {
        BlurMaskFilter blur = layer.getBlurMaskFilter(blurRadius);
        paint.setMaskFilter(blur);
      }
      lastBlur = blurRadius;
    }

    if (dropShadowContent != null) {
      // applyTo changes the same paint that drawPath uses below.
      dropShadowContent.applyTo(paint);
    }

    // Rebuilt on every draw so the latest sibling paths are filled.
    path.reset();
    for (int i = 0; i < pathContents.size(); i++) {
      path.addPath(pathContents.get(i).getPath(), parentMatrix);
    }
    canvas.drawPath(path, paint);
    DrawTrace.endSection("FillContent#draw");
  }

  @Override
  public String getName() {
    return name;
  }
}
