/*
 * Draws an overscroll effect over the modified content, with the content drawn first and the
 * effect on top.
 */
package app.core

internal class OverscrollModifier(
    private val overscrollEffect: OverscrollEffect,
    inspectorInfo: StateBundle.() -> Unit
) : InfoBase(inspectorInfo), DrawModifier {
    override fun ContentDrawScope.draw() {
        drawContent()
        overscrollEffect.draw(this)
    }

    /**
     * Two modifiers are equal exactly when their effects are equal, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OverscrollModifier) return false

        return overscrollEffect == other.overscrollEffect
    }

    override fun hashCode(): Int {
        return overscrollEffect.hashCode()
    }

    override fun toString(): String {
        return "DrawOverscrollModifier(overscrollEffect=$overscrollEffect)"
    }
}
