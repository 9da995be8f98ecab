/*
 * Builds PathInterpolator instances from cubic Bézier control points or from an arbitrary Path,
 * and returns them typed as Interpolator. The framework constructors are called only through the
 * nested Api21Impl.
 */
package app.core;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorFactory {

    static class Api21Impl {
        /**
         * One-control-point form; PathInterpolator fixes the curve's endpoints at (0,0) and (1,1).
         */
        static PathInterpolator create(float controlX, float controlY) {
            return new PathInterpolator(controlX, controlY);
        }

        static PathInterpolator create(Path path) {
            return new PathInterpolator(path);
        }

        static PathInterpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
            return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        }
    }

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return Api21Impl.create(controlX1, controlY1, controlX2, controlY2);
    }

    public static Interpolator create(Path path) {
        return Api21Impl.create(path);
    }

}
