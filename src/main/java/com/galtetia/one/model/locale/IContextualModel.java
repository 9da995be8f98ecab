/*
 * Contract for a display image, obtained with a Context, and a display string that needs no
 * Context.
 */
package com.galtetia.one.model.locale;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

@Keep
public interface IContextualModel {
    Drawable getDisplayImage(Context context);

    String getDisplayValue();
}
