package app.core

import kotlin.jvm.JvmInline

/**
 * Representation of the corner radius for the horizontal or vertical direction.
 *
 * There are 2 components that define the corner: horizontal radius and vertical radius.
 *
 * @param packedValue is an opaque `Long` value that can be accessed via [d] and [e].
 */
@JvmInline
value class CornerRadius @PublishedApi internal constructor(
    @PublishedApi
    internal val packedValue: Long
) {

    /**
     * Horizontal corner radius.
     */
    inline val d: Float
        get() = unpackFloat1(packedValue)

    /**
     * Vertical corner radius.
     */
    inline val e: Float
        get() = unpackFloat2(packedValue)

    /**
     * Equal radii print as a single circular value; different radii print both values as
     * elliptical.
     */
    override fun toString() =
        if (d == e) "CornerRadius.circular(${d.toStringAsFixed(1)})"
        else "CornerRadius.elliptical(${d.toStringAsFixed(1)}, " +
            "${e.toStringAsFixed(1)})"

    /**
     * Zero has no curvature in either direction.
     */
    companion object {
        /**
         * A corner where horizontal and vertical radii are zero (resulting in a shape
         * with no curvature along this dimension)
         */
        val Zero = CornerRadius(0.0f)
    }
}
