/*
 * Reads view configuration values across Android versions. On API 26 and above, and on API 28 and
 * above, it calls the framework getters through Api26Impl and Api28Impl; on older versions it
 * derives fallback values. Scroll factors fall back to a getScaledScrollFactor method found by
 * reflection on API 25, then to the theme's listPreferredItemHeight. Hover slop falls back to half
 * the touch slop, and menu-shortcut visibility falls back to a system boolean resource looked up
 * by name.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public final class ViewConfigurationCompat {

    static {
        Method scrollFactorMethod = null;
        // The reflective lookup is tried only on API 25; any failure leaves the method null, and
        // callers then use the theme fallback.
        if (Build.VERSION.SDK_INT == 25) {
            try {
                scrollFactorMethod = ViewConfiguration.class.getDeclaredMethod("getScaledScrollFactor");
            } catch (Exception ignored) {}
        }
        scaledScrollFactorMethod = scrollFactorMethod;
    }

    private static float getScrollFactorCompat(ViewConfiguration viewConfiguration, Context context) {
        // Any exception from the reflective call drops through to the theme value.
        if (Build.VERSION.SDK_INT >= 25 && scaledScrollFactorMethod != null) {
            try {
                return (int) scaledScrollFactorMethod.invoke(viewConfiguration);
            } catch (Exception ignored) {}
        }
        TypedValue outValue = new TypedValue();
        // Passing true makes resolveAttribute follow references; getDimension converts the size to
        // pixels with the display metrics, e.g. 64dp at density 2.0 gives 128.0. An attribute that
        // does not resolve gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, outValue, true)) {
            return outValue.getDimension(context.getResources().getDisplayMetrics());
        }
        return 0.0f;
    }

    public static float getHorizontalScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return Api26Impl.getHorizontalScrollFactor(viewConfiguration);
        }
        return getScrollFactorCompat(viewConfiguration, context);
    }

    public static int getHoverSlop(ViewConfiguration viewConfiguration) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Api28Impl.getHoverSlop(viewConfiguration);
        }
        // Half the scaled touch slop, rounded down by integer division: a slop of 15 gives 7.
        return viewConfiguration.getScaledTouchSlop() / 2;
    }

    public static float getVerticalScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return Api26Impl.getVerticalScrollFactor(viewConfiguration);
        }
        return getScrollFactorCompat(viewConfiguration, context);
    }

    public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Api28Impl.shouldShowMenuShortcutsWhenKeyboardPresent(viewConfiguration);
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such resource exists, and that case maps to false
        // instead of a failed resource lookup.
        int shortcutsWhenKeyboardPresentId = resources.getIdentifier("config_showMenuShortcutsWhenKeyboardPresent", "bool", "android");
        return shortcutsWhenKeyboardPresentId != 0 && resources.getBoolean(shortcutsWhenKeyboardPresentId);
    }

    static class Api26Impl {

        static float getHorizontalScrollFactor(ViewConfiguration viewConfiguration) {
            return viewConfiguration.getScaledHorizontalScrollFactor();
        }

        static float getVerticalScrollFactor(ViewConfiguration viewConfiguration) {
            return viewConfiguration.getScaledVerticalScrollFactor();
        }

    }

    static class Api28Impl {

        static int getHoverSlop(ViewConfiguration viewConfiguration) {
            return viewConfiguration.getScaledHoverSlop();
        }

        static boolean shouldShowMenuShortcutsWhenKeyboardPresent(ViewConfiguration viewConfiguration) {
            return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
        }

    }

    /**
     * Null unless the static initializer found the method on API 25; it is declared after the
     * initializer block but assigned by it.
     */
    private static final Method scaledScrollFactorMethod;
}
