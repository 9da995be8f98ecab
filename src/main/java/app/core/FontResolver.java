/*
 * Loads font resources by id through ResourcesCompat from static methods only. The private
 * constructor means no instance exists.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Font resources of the screens (R.font), loaded through ResourcesCompat.
 */
public final class FontResolver {

    private FontResolver() {
    }

    public static Typeface getFont(Context context, int fontRes) {
        return ResourcesCompat.getFont(context, fontRes);
    }

    /**
     * Gives the same result as getFont.
     */
    public static Typeface get(Context context, int fontRes) {
        return getFont(context, fontRes);
    }
}
