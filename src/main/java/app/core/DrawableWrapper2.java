/*
 * Drawable that forwards drawing, sizing, state, level, alpha, filter and tint calls to a single
 * wrapped Drawable. It registers itself as that drawable's callback, so invalidation and
 * scheduling requests from the child are re-issued as the wrapper's own and reach whatever holds
 * the wrapper. Tint, hotspot and auto-mirroring calls go through DrawableWrapper static helpers
 * instead of calling the child directly. Replacing the child with setWrappedDrawable detaches the
 * old one first.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class DrawableWrapper2 extends Drawable implements Drawable.Callback {

    /**
     * Receives every forwarded call. Most methods dereference it without a null check, so a child
     * must be set before the wrapper is drawn or queried.
     */
    private Drawable wrappedDrawable;

    public DrawableWrapper2(Drawable drawable) {
        this.setWrappedDrawable(drawable);
    }

    public Drawable getWrappedDrawable() {
        return this.wrappedDrawable;
    }

    public void setWrappedDrawable(Drawable drawable) {
        // The old child's callback is cleared, so it stops invalidating this wrapper once it has
        // been replaced.
        Drawable cb = this.wrappedDrawable;
        if (cb != null) {
            cb.setCallback(null);
        }
        this.wrappedDrawable = drawable;
        // A null drawable is accepted and leaves no callback registered.
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    public void draw(Canvas c) {
        this.wrappedDrawable.draw(c);
    }

    /**
     * Configuration changes come from the child alone; the wrapper adds none of its own.
     */
    public int getChangingConfigurations() {
        return this.wrappedDrawable.getChangingConfigurations();
    }

    public Drawable getCurrent() {
        return this.wrappedDrawable.getCurrent();
    }

    public int getIntrinsicHeight() {
        return this.wrappedDrawable.getIntrinsicHeight();
    }

    public int getIntrinsicWidth() {
        return this.wrappedDrawable.getIntrinsicWidth();
    }

    public int getMinimumHeight() {
        return this.wrappedDrawable.getMinimumHeight();
    }

    public int getMinimumWidth() {
        return this.wrappedDrawable.getMinimumWidth();
    }

    public int getOpacity() {
        return this.wrappedDrawable.getOpacity();
    }

    /**
     * The child fills in the padding and reports whether it has any.
     */
    public boolean getPadding(Rect padding) {
        return this.wrappedDrawable.getPadding(padding);
    }

    public int[] getState() {
        return this.wrappedDrawable.getState();
    }

    public Region getTransparentRegion() {
        return this.wrappedDrawable.getTransparentRegion();
    }

    /**
     * Child invalidation is raised again as this drawable's own, whichever drawable asked, so the
     * view holding the wrapper redraws it.
     */
    public void invalidateDrawable(Drawable who) {
        this.invalidateSelf();
    }

    /**
     * The helper reads the flag from the child, so the wrapper reports whatever mirroring the
     * child has.
     */
    public boolean isAutoMirrored() {
        return DrawableWrapper.isAutoMirrored(this.wrappedDrawable);
    }

    public boolean isStateful() {
        return this.wrappedDrawable.isStateful();
    }

    public void jumpToCurrentState() {
        this.wrappedDrawable.jumpToCurrentState();
    }

    /**
     * Bounds are copied to the child on each change, so it draws within the wrapper's rectangle.
     */
    protected void onBoundsChange(Rect bounds) {
        this.wrappedDrawable.setBounds(bounds);
    }

    /**
     * The child's result decides whether the wrapper reports a visual change for the new level.
     */
    protected boolean onLevelChange(int level) {
        return this.wrappedDrawable.setLevel(level);
    }

    /**
     * The runnable is queued with scheduleSelf, so it is scheduled against this wrapper and its
     * callback rather than against the child.
     */
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.scheduleSelf(what, when);
    }

    public void setAlpha(int alpha) {
        this.wrappedDrawable.setAlpha(alpha);
    }

    public void setAutoMirrored(boolean mirrored) {
        DrawableWrapper.setAutoMirrored(this.wrappedDrawable, mirrored);
    }

    public void setChangingConfigurations(int configs) {
        this.wrappedDrawable.setChangingConfigurations(configs);
    }

    public void setColorFilter(ColorFilter cf) {
        this.wrappedDrawable.setColorFilter(cf);
    }

    public void setDither(boolean dither) {
        this.wrappedDrawable.setDither(dither);
    }

    public void setFilterBitmap(boolean filter) {
        this.wrappedDrawable.setFilterBitmap(filter);
    }

    public void setHotspot(float x, float y) {
        DrawableWrapper.setHotspot(this.wrappedDrawable, x, y);
    }

    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableWrapper.setHotspotBounds(this.wrappedDrawable, left, top, right, bottom);
    }

    /**
     * The child's result tells the caller whether the new state changed the child's appearance.
     */
    public boolean setState(int[] stateSet) {
        return this.wrappedDrawable.setState(stateSet);
    }

    public void setTint(int tintColor) {
        DrawableWrapper.setTint(this.wrappedDrawable, tintColor);
    }

    public void setTintList(ColorStateList tint) {
        DrawableWrapper.setTintList(this.wrappedDrawable, tint);
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableWrapper.setTintMode(this.wrappedDrawable, tintMode);
    }

    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.wrappedDrawable.setVisible(visible, restart);
    }

    public void unscheduleDrawable(Drawable who, Runnable what) {
        this.unscheduleSelf(what);
    }
}
