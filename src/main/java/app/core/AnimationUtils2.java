/*
 * Creates shared interpolator singletons once, and provides helpers that turn an animation
 * fraction into a value between two endpoints.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils2
{
  public static final TimeInterpolator DECELERATE_INTERPOLATOR;
  public static final TimeInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR;
  public static final TimeInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR;
  public static final TimeInterpolator LINEAR_INTERPOLATOR;
  public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR;
  
  /**
   * Runs once when the class is initialized, so all callers share these five instances.
   */
  static
  {
    LINEAR_INTERPOLATOR = new LinearInterpolator();
    FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInCurve();
    LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInCurve();
    FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInCurve();
    DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
  }
  
  public static float lerp(float startValue, float endValue, float fraction)
  {
    // Linear interpolation: a fraction of 0 gives startValue, 1 gives endValue, and values outside
    // [0,1] extrapolate. For example, lerp(10, 20, 0.25) = 12.5.
    return startValue + fraction * (endValue - startValue);
  }
  
  public static float mapRange(float startValue, float endValue, float startFraction, float endFraction, float fraction)
  {
      // Clamped to the end values outside [startFraction, endFraction], linear inside it.
      if (fraction < startFraction) {
          return startValue;
      }

      if (fraction > endFraction) {
          return endValue;
      }

      // Rescales fraction to [0,1] within the window before interpolating. For example, with
      // values 0 to 100 and window 0.2 to 0.6, a fraction of 0.4 gives (0.4-0.2)/0.4 = 0.5, so 50.
      return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
  }
}
