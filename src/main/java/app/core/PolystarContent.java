/*
 * Immutable description of a star or polygon shape: name, kind, point count, position, rotation,
 * inner and outer radius and roundedness, and hidden and reversed flags. toContent hands this
 * model to a PolystarShapeContent for the given drawable and layer, and each getter returns its
 * stored value.
 */
package app.core;

import android.graphics.PointF;

public class PolystarContent implements ContentModel {
    private final String name;
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatableFloat innerRadius;
    private final AnimatableFloat innerRoundedness;
    private final boolean hidden;
    private final AnimatableFloat outerRadius;
    private final AnimatableFloat outerRoundedness;
    /**
     * The point count is kept as an animatable float, not an int.
     */
    private final AnimatableFloat points;
    private final boolean reversed;
    private final AnimatableFloat rotation;
    private final PolystarType type;

    /**
     * Maps the numeric shape kind to a constant: 1 is STAR and 2 is POLYGON.
     */
    public enum PolystarType {
        STAR(1),
        POLYGON(2);
        
        private final int value;

        private PolystarType(int i) {
            this.value = i;
        }

        /**
         * Scans every constant for a matching value; forValue(2) returns POLYGON, while an
         * unmatched number such as 3 returns null, so callers must handle a missing type.
         */
        public static PolystarType forValue(int i) {
            for (PolystarType polystarType : values()) {
                if (polystarType.value == i) {
                    return polystarType;
                }
            }
            return null;
        }
    }

    /**
     * The two trailing flags are stored in order: z becomes hidden and z2 becomes reversed.
     */
    public PolystarContent(String str, PolystarType polystarType, AnimatableFloat points, AnimatableValue<PointF, PointF> position, AnimatableFloat rotation, AnimatableFloat innerRadius, AnimatableFloat outerRadius, AnimatableFloat innerRoundedness, AnimatableFloat outerRoundedness, boolean z, boolean z2) {
        this.name = str;
        this.type = polystarType;
        this.points = points;
        this.position = position;
        this.rotation = rotation;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.innerRoundedness = innerRoundedness;
        this.outerRoundedness = outerRoundedness;
        this.hidden = z;
        this.reversed = z2;
    }

    @Override
    public Content toContent(com.airbnb.lottie.p lottieDrawable, Layer layer) {
        // A new content object is built on each call and receives this model itself.
        return new PolystarShapeContent(lottieDrawable, layer, this);
    }

    public AnimatableFloat getInnerRadius() {
        return this.innerRadius;
    }

    public AnimatableFloat getInnerRoundedness() {
        return this.innerRoundedness;
    }

    public String getName() {
        return this.name;
    }

    public AnimatableFloat getOuterRadius() {
        return this.outerRadius;
    }

    public AnimatableFloat getOuterRoundedness() {
        return this.outerRoundedness;
    }

    public AnimatableFloat getPoints() {
        return this.points;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return this.position;
    }

    public AnimatableFloat getRotation() {
        return this.rotation;
    }

    public PolystarType getType() {
        return this.type;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isReversed() {
        return this.reversed;
    }
}
