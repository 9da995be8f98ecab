package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize

/**
 * Ties a modifier to the layout node wrapper it is applied on; nodes are chained through [next].
 */
open class LayoutModifierNode<T : LayoutModifierNode<T, M>, out M : Modifier>(
    val layoutNodeWrapper: LayoutNodeWrapper,
    private val modifier: M
) {

    /**
     * Following node in the chain; null for the last one.
     */
    internal var next: T? = null

    /**
     * The [LayoutTreeNode] of [layoutNodeWrapper]
     */
    val layoutScope: LayoutTreeNode
        get() = layoutNodeWrapper.treeNode

    /**
     * The modifier this node was created for
     */
    val chainingModifier: M
        get() = modifier

    /**
     * The current size of [layoutNodeWrapper]
     */
    val measuredSize: IntSize
        get() = layoutNodeWrapper.size

    /**
     * Whether [onAttach] was called more recently than [onDetach].
     */
    var isAttached: Boolean = false
        /**
         * Only onAttach and onDetach change this, so overrides should call super to keep it
         * accurate.
         */
        private set

    open fun onAttach() {
        isAttached = true
    }

    open fun onDetach() {
        isAttached = false
    }
}
