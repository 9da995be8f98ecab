/*
 * Builds and caches an ellipse path for an animated shape layer. The constructor turns the shape's
 * size and position into keyframe animations, hands them to the layer and listens to both. Any
 * change clears the cache and asks the drawable to redraw. getPath rebuilds the path only after
 * such a change, from four cubic curves around the origin. The path is then shifted to the
 * animated position and cut by the simultaneous trim paths collected in setContents.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class EllipseContent implements
        PathContent,
        KeyframeAnimation.AnimationListener,
        KeyPathElementContent
{
    private final String name;
    private final com.airbnb.lottie.LottieDrawable lottieDrawable;
    private final KeyframeAnimation<?, PointF> sizeAnimation;
    private final KeyframeAnimation<?, PointF> positionAnimation;
    private final CircleShape shapeData;
    private boolean isPathValid;
    private final Path path = new Path();
    private final CompoundTrimPathContent trimPaths = new CompoundTrimPathContent();

    public EllipseContent(com.airbnb.lottie.LottieDrawable lottieDrawable, BaseLayer layer, CircleShape ellipse) {
        this.name = ellipse.getName();
        this.lottieDrawable = lottieDrawable;
        this.sizeAnimation = ellipse.getSize().createAnimation();
        this.positionAnimation = ellipse.getPosition().createAnimation();
        this.shapeData = ellipse;
        // Registering both animations with the layer and listening to them is what lets a size or
        // position change reach onValueChanged and clear the cached path.
        layer.addAnimation(this.sizeAnimation);
        layer.addAnimation(this.positionAnimation);
        this.sizeAnimation.addUpdateListener(this);
        this.positionAnimation.addUpdateListener(this);
    }

    private void invalidatePath() {
        isPathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<Content> contents, List<Content> contentsToSet) {
        // Only trim paths of type SIMULTANEOUSLY are kept and listened to; other contents and
        // other trim types are ignored.
        for (int i = 0; i < contents.size(); i++) {
            Content content = contents.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        if (property == AnimatableProperty.ELLIPSE_SIZE) {
            // The callback is cast without a check. Any property other than ELLIPSE_SIZE or
            // POSITION has no effect.
            this.sizeAnimation.setValueCallback((ValueCallback<PointF>) callback);
        } else if (property == AnimatableProperty.POSITION) {
            this.positionAnimation.setValueCallback((ValueCallback<PointF>) callback);
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> keysToResolve, KeyPath resolvedKeyPath) {
        KeyPathUtils.resolveKeyPath(keyPath, depth, keysToResolve, resolvedKeyPath, this);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        // The cached path is reused until invalidatePath clears the flag. A hidden shape caches an
        // empty path.
        if (isPathValid) {
            return this.path;
        }
        this.path.reset();
        if (shapeData.isHidden()) {
            isPathValid = true;
            return this.path;
        }
        PointF size = this.sizeAnimation.getValue();
        float halfW = size.x / 2.0f;
        float halfH = size.y / 2.0f;
        // 0.55228 is the usual factor for drawing a quarter ellipse with one cubic Bezier. For
        // example, size 100 x 60 gives half sizes 50 and 30 and control offsets of about 27.61 and
        // 16.57.
        float ctrlW = 0.55228f * halfW;
        float ctrlH = 0.55228f * halfH;
        this.path.reset();
        // Both branches start at the top point (0, -halfH). The normal branch runs right, bottom,
        // left; the reversed branch runs left, bottom, right, which flips the path direction.
        if (this.shapeData.isReversed()) {
            Path path2 = this.path;
            float f = -halfH;
            path2.moveTo(0.0f, f);
            this.path.cubicTo(0.0f - ctrlW, f, -halfW, 0.0f - ctrlH, -halfW, 0.0f);
            this.path.cubicTo(-halfW, 0.0f + ctrlH, 0.0f - ctrlW, halfH, 0.0f, halfH);
            this.path.cubicTo(0.0f + ctrlW, halfH, halfW, 0.0f + ctrlH, halfW, 0.0f);
            this.path.cubicTo(halfW, 0.0f - ctrlH, 0.0f + ctrlW, f, 0.0f, f);
        } else {
            Path path3 = this.path;
            float f2 = -halfH;
            path3.moveTo(0.0f, f2);
            this.path.cubicTo(0.0f + ctrlW, f2, halfW, 0.0f - ctrlH, halfW, 0.0f);
            this.path.cubicTo(halfW, 0.0f + ctrlH, 0.0f + ctrlW, halfH, 0.0f, halfH);
            this.path.cubicTo(0.0f - ctrlW, halfH, -halfW, 0.0f + ctrlH, -halfW, 0.0f);
            this.path.cubicTo(-halfW, 0.0f - ctrlH, 0.0f - ctrlW, f2, 0.0f, f2);
        }
        PointF pos = this.positionAnimation.getValue();
        // The path is built around the origin, so the animated position becomes the ellipse
        // center. Trimming comes last so that it works on the final, placed path.
        this.path.offset(pos.x, pos.y);
        this.path.close();
        this.trimPaths.apply(this.path);
        isPathValid = true;
        return this.path;
    }
}
