/*
 * Builds a rounded rectangle drawable from fluent settings, with an optional stroke and ripple.
 * build converts stroke width and corner radius from dp to pixels using the context's display
 * metrics and fills a GradientDrawable. It wraps that drawable in a RippleDrawable with a matching
 * rounded mask only when a ripple color was set.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;

public class ShapeBuilder {

    private final Context context;

    private int fillColor = 0;

    private int corners;

    private int strokeWidth = 0;

    /**
     * Nullable so that an unset stroke color can be told apart from a color value of zero; when it
     * is unset, build falls back to the fill color.
     */
    private Integer strokeColor;

    private float cornerRadius = 0;

    private Integer rippleColor;

    private ShapeBuilder(Context context) {
        this.context = context;
    }

    public static ShapeBuilder newBuilder(Context context) {
        return new ShapeBuilder(context);
    }

    // Build a shape drawable according to the input parameters
    public Drawable build() {
        // convert dp to px
        final int borderWidth =
                Math.round(
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                strokeWidth,
                                context.getResources().getDisplayMetrics()));

        final int localBorderColor = strokeColor == null ? fillColor : strokeColor;

        // Unlike the stroke width, which was rounded to whole pixels above (2 dp at density 3.0
        // gives 6 px), the radius stays a float.
        float localRadius =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        cornerRadius,
                        context.getResources().getDisplayMetrics());

        // The same radii array, computed from the pixel radius and the corners value, shapes both
        // the fill and the ripple mask, so the ripple is clipped to the same outline.
        float[] radii = CornerUtils.getCornerRadii(localRadius, corners);

        GradientDrawable materialShapeDrawable = new GradientDrawable();
        materialShapeDrawable.setShape(GradientDrawable.RECTANGLE);
        materialShapeDrawable.setCornerRadii(radii);
        materialShapeDrawable.setColor(fillColor);
        materialShapeDrawable.setStroke(borderWidth, localBorderColor);

        if (rippleColor == null) {
            return materialShapeDrawable;
        }

        final ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);

        // create a mask which would be used for ripples
        final RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        final ShapeDrawable maskDrawable = new ShapeDrawable(roundRectShape);

        RippleDrawable rippleDrawable =
                new RippleDrawable(colorStateList, materialShapeDrawable, maskDrawable);

        return rippleDrawable;
    }

    public ShapeBuilder setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /**
     * The radius is in dp; corners is passed unchanged to CornerUtils when the radii are computed.
     */
    public ShapeBuilder setCornerRadius(
            float cornerRadius, int corners) {
        this.corners = corners;
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ShapeBuilder setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        return this;
    }

    public ShapeBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ShapeBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
