/*
 * Extends the Android Interpolator with an abstract getValue that returns a float.
 */
package app.core;

import android.view.animation.Interpolator;

public abstract class InterpolatorBase implements Interpolator {
  public abstract float getValue();
}
