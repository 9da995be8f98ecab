/*
 * Keyframe-style segment holding a start and end value over a frame range, which its ParseContext
 * maps onto a 0 to 1 progress scale. Start and end progress are computed on first use and cached,
 * as are the numeric views of the values. Each cache uses a sentinel, and a real value that equals
 * its sentinel is simply recomputed on every call. Without a ParseContext the segment covers
 * progress 0 to 1. It carries either one interpolator or separate x and y interpolators.
 */
package app.core;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class ValueWrapper<T> {
  public final T startValue;
  /**
   * Not final, but the end getters cache from it on their first call, so assign it before they are
   * used.
   */
  public T endValue;
  public final Interpolator interpolator;
  public final Interpolator xInterpolator;
  public final Interpolator yInterpolator;
  public final float startFrame;
  public Float endFrame;
  private final ParseContext parseContext;

  /**
   * Sentinels mark the numeric start and end values as not yet unboxed from startValue and
   * endValue.
   */
  private float cachedStartFloat = -3987645.8f;
  private float cachedEndFloat = -3987645.8f;
  private int cachedStartInt = 784923401;
  private int cachedEndInt = 784923401;

  /**
   * Float.MIN_VALUE marks progress as not yet computed; it is the smallest positive float, not a
   * negative number.
   */
  private float startProgress = Float.MIN_VALUE;
  private float endProgress = Float.MIN_VALUE;

  public PointF firstPoint = null;
  public PointF secondPoint = null;

  /**
   * Static value: start and end are the same object, there are no interpolators, and the frames
   * run from Float.MIN_VALUE to Float.MAX_VALUE, while the null ParseContext makes progress run
   * from 0 to 1.
   */
  public ValueWrapper(T value) {
    this.parseContext = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  /**
   * Single-interpolator form; the x and y interpolators stay null.
   */
  public ValueWrapper(ParseContext parseContext, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
    this.parseContext = parseContext;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Split form with separate x and y interpolators; the single interpolator stays null.
   */
  public ValueWrapper(ParseContext parseContext, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator,
                      float startFrame, Float endFrame) {
    this.parseContext = parseContext;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Sets all three interpolators at once for subclasses.
   */
  protected ValueWrapper(ParseContext parseContext, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator,
                         Interpolator yInterpolator, float startFrame, Float endFrame) {
    this.parseContext = parseContext;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public boolean containsProgress(float value) {
    // Half-open range, so a segment covering 0.25 to 0.5 contains 0.25 but not 0.5, and a boundary
    // value belongs to the later segment.
    return value >= getStartProgress() && value < getEndProgress();
  }

  public float getEndProgress() {
    if (parseContext == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      // A null endFrame means the segment runs to the end, which is progress 1.
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        float durationFrames = endFrame - startFrame;
        float durationProgress = durationFrames / parseContext.getDurationFrames();
        // For example, with a context starting at frame 0 and lasting 100 frames, startFrame 20
        // and endFrame 50 give 0.2 + 30/100 = 0.5.
        endProgress = getStartProgress() + durationProgress;
      }
    }
    return endProgress;
  }

  public float getEndValueFloat() {
    if (cachedEndFloat == -3987645.8f) {
      // The unboxing cast throws ClassCastException if endValue is not a Float and
      // NullPointerException if it is null.
      cachedEndFloat = (Float) endValue;
    }
    return cachedEndFloat;
  }

  public int getEndValueInt() {
    if (cachedEndInt == 784923401) {
      // The cast fails in the same way unless endValue is a non-null Integer.
      cachedEndInt = (Integer) endValue;
    }
    return cachedEndInt;
  }

  public float getStartProgress() {
    if (parseContext == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      // Frames are offset by the context's start before dividing; for example, frame 30 with a
      // context start of 10 and 80 frames gives 20/80 = 0.25.
      startProgress = (startFrame - parseContext.getStartFrame()) / parseContext.getDurationFrames();
    }
    return startProgress;
  }

  public float getStartValueFloat() {
    if (cachedStartFloat == -3987645.8f) {
      cachedStartFloat = (Float) startValue;
    }
    return cachedStartFloat;
  }

  public int getStartValueInt() {
    if (cachedStartInt == 784923401) {
      cachedStartInt = (Integer) startValue;
    }
    return cachedStartInt;
  }

  /**
   * True, for example, for the static-value constructor, which sets no interpolator of either
   * kind.
   */
  public boolean hasNoInterpolators() {
    return interpolator == null && xInterpolator == null && yInterpolator == null;
  }

  @Override
  public String toString() {
    return "Keyframe{" +
        "startValue=" + startValue +
        ", endValue=" + endValue +
        ", startFrame=" + startFrame +
        ", endFrame=" + endFrame +
        ", interpolator=" + interpolator +
        '}';
  }
}
