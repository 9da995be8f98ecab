/*
 * FrameLayout whose reveal state, scrim colour and overlay drawable all live in one RevealHelper
 * bound to this view. Drawing and opacity checks go through the helper. drawSuper and
 * isOpaqueSuper give a way to reach FrameLayout's own drawing and opacity, bypassing the overrides
 * below that delegate to the helper.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A implementation of {@link RevealWidget} that uses {@link RevealHelper}.
 */
public class CircularRevealLayout extends FrameLayout implements RevealWidget {
    /**
     * Field initializers run only after the FrameLayout constructor returns, so the helper is null
     * during super construction.
     */
    private final RevealHelper helper = new RevealHelper(this);

    public CircularRevealLayout(Context context) {
        this(context, null);
    }

    public CircularRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void buildCache() {
        helper.buildCache();
    }

    @Override
    public void destroyCache() {
        helper.destroyCache();
    }

    @Override
    public boolean isOpaqueSuper() {
        return super.isOpaque();
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        helper.setRevealInfo(revealInfo);
    }

    @Override
    public RevealInfo getRevealInfo() {
        return helper.getRevealInfo();
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        helper.setScrimColor(color);
    }

    @Override
    public int getCircularRevealScrimColor() {
        return helper.getScrimColor();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        helper.setOverlayDrawable(drawable);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return helper.getOverlayDrawable();
    }

    @Override
    public void drawSuper(Canvas canvas) {
        super.draw(canvas);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        RevealHelper circularReveal = helper;
        // A draw issued while the superclass is still being constructed finds no helper and falls
        // back to plain FrameLayout drawing.
        if (circularReveal != null) {
            circularReveal.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean isOpaque() {
        RevealHelper circularReveal = helper;
        // Same construction-time fallback as in draw.
        if (circularReveal != null) {
            return circularReveal.isOpaque();
        }
        return super.isOpaque();
    }
}
