/*
 * Animates a point along a keyframe's path. Keyframe progress from 0 to 1 is mapped to that
 * fraction of the path's length, and the position at that distance is returned.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathKeyframeAnimator extends KeyframeAnimation<PointF> {
  private final PointF pointBuffer = new PointF();

  private final float[] posBuffer = new float[2];
  private final PathMeasure pathMeasure = new PathMeasure();

  private PathKeyframe lastKeyframe;

  public PathKeyframeAnimator(List<? extends ValueWrapper<PointF>> keyframes) {super(keyframes);}

  @Override
  public PointF getValue(ValueWrapper<PointF> keyframe, float keyframeProgress) {
    PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
    Path path = pathKeyframe.getPath();
    // A keyframe without a path yields its start value.
    if (path == null) {
      return keyframe.startValue;
    }

    // A value callback takes precedence, and a null result from it falls back to the path
    // position.
    if (this.valueCallback != null) {
      PointF value =
          this.valueCallback.getValueInternal(
              pathKeyframe.startFrame,
              pathKeyframe.endFrame,
              pathKeyframe.startValue,
              pathKeyframe.endValue,
              getLinearCurrentKeyframeProgress(),
              keyframeProgress,
              getProgress());
      if (value != null) {
        return value;
      }
    }

    // The PathMeasure is reset only when the keyframe changes, so repeated frames on one keyframe
    // reuse the measured path.
    if (lastKeyframe != pathKeyframe) {
      pathMeasure.setPath(path, false);
      lastKeyframe = pathKeyframe;
    }

    float pathLength = pathMeasure.getLength();
    // For example, progress 0.25 on a 200-unit path gives a distance of 50.
    float distance = keyframeProgress * pathLength;
    pathMeasure.getPosTan(distance, posBuffer, null);

    // The same PointF instance is returned on every call, so a caller keeping the value must copy
    // it before the next call.
    pointBuffer.set(posBuffer[0], posBuffer[1]);

    return pointBuffer;
  }
}
