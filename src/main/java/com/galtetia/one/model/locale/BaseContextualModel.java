/*
 * Base for models identified by a code string, whose display text is translated through Dictionary
 * from a name resource id and whose image comes from an optional drawable resource id. Equality
 * and hashing depend on the code alone.
 */
package com.galtetia.one.model.locale;

import app.core.ColorUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.galtetia.one.ui.i18n.Dictionary;

@Keep
public abstract class BaseContextualModel implements IContextualModel {

    protected final String mCode;
    protected int mNameResourceId;
    protected int mDrawableResourceId;

    public BaseContextualModel(final String code, final int nameResourceId) {
        // Passes 0 as the drawable id, so getDisplayImage returns null for models built this way.
        this(code, nameResourceId, 0);
    }

    public BaseContextualModel(final String code, final int nameResourceId, final int drawableResourceId) {
        mCode = code;
        mNameResourceId = nameResourceId;
        mDrawableResourceId = drawableResourceId;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the codes, ignoring both resource ids; a model whose code is null is never
        // equal to anything, not even itself.
        return obj != null && getClass().isInstance(obj) && mCode != null && mCode.equals(((BaseContextualModel) obj).getCode());
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public Drawable getDisplayImage(final Context context) {
        // A drawable is loaded only for a positive resource id; 0 or negative yields null.
        return mDrawableResourceId > 0 ? ColorUtils.getDrawable(context, mDrawableResourceId) : null;
    }

    @Override
    public String getDisplayValue() {
        return Dictionary.translate(mNameResourceId);
    }

    public int getDrawableResourceId() {
        return mDrawableResourceId;
    }

    @Override
    public int hashCode() {
        // Uses the identity hash when the code is null, which matches equals never treating
        // null-code models as equal.
        return mCode != null ? mCode.hashCode() : super.hashCode();
    }
}
