/*
 * Constant state shared by tint-wrapped drawables. It records the inner drawable's constant state,
 * tint list and tint mode, and builds new TintWrappedDrawable instances from itself. The copy
 * constructor takes all four fields from another holder, or keeps the defaults (no tint and the
 * default mode) when given null.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

final class DrawableStateHolder extends Drawable.ConstantState {
    int changingConfigurations;
    Drawable.ConstantState drawableState;
    ColorStateList tint = null;
    PorterDuff.Mode tintMode = WrappedDrawableBase.DEFAULT_TINT_MODE;

    DrawableStateHolder(DrawableStateHolder original) {
        if (original != null) {
            this.changingConfigurations = original.changingConfigurations;
            this.drawableState = original.drawableState;
            this.tint = original.tint;
            this.tintMode = original.tintMode;
        }
    }

    boolean hasConstantState() {
        return this.drawableState != null;
    }

    /**
     * Merges this holder's own configuration mask with the inner state's mask, treating a missing
     * inner state as 0.
     */
    @Override
    public int getChangingConfigurations() {
        int configurations = this.changingConfigurations;
        Drawable.ConstantState constantState = this.drawableState;
        return configurations | (constantState != null ? constantState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    /**
     * Each new drawable is built from this holder and the given resources, which are null when it
     * is called through newDrawable().
     */
    @Override
    public Drawable newDrawable(Resources resources) {
        return new TintWrappedDrawable(this, resources);
    }
}
