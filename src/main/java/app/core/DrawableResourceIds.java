/*
 * Re-exports three circle shadow drawable ids, gray, green and red, as constants of one class.
 */
package app.core;

public final class DrawableResourceIds {
    public static final int mediquo_circle_shadow_gray = R.drawable.mediquo_circle_shadow_gray;
    public static final int mediquo_circle_shadow_green = R.drawable.mediquo_circle_shadow_green;
    public static final int mediquo_circle_shadow_red = R.drawable.mediquo_circle_shadow_red;
}
