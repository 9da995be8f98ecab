/*
 * Decides which adapter positions count as visible by comparing each child's screen coordinates
 * with the part of its parent that is actually shown on screen, not with layout bounds. The two
 * position finders scan children through findVisibleChild, which asks isChildVisible for partial
 * visibility.
 */
package com.galtetia.one.cards.utility

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FixedForAppBarLayoutManager protected constructor() : LinearLayoutManager(null) {
    /**
     * Checks if a view is completely visible or partially visible depending on full param.
     */
    private fun isChildVisible(child: View, full: Boolean): Boolean {
        // Screen coordinates of the child's top-left corner, so they can be compared with the
        // screen-based rect from getGlobalVisibleRect.
        val childPos = IntArray(2)
        child.getLocationOnScreen(childPos)

        val containerView = child.parent as View
        val containerRect = Rect()
        containerView.getGlobalVisibleRect(containerRect)

        if (orientation == HORIZONTAL) {
            val childLeft = childPos[0]
            val childRight = childPos[0] + child.width
            return if (full) {
                childLeft >= containerRect.left && childRight <= containerRect.right
            } else childLeft <= containerRect.right && childRight >= containerRect.left
        } else {
            val childTop = childPos[1]
            val childBottom = childPos[1] + child.height
            // Example: container top 200, bottom 1000, child at y 150 with height 100 (bottom
            // 250). The partial test passes, but the full test fails because 150 < 200.
            return if (full) {
                childTop >= containerRect.top && childBottom <= containerRect.bottom
            } else childTop <= containerRect.bottom && childBottom >= containerRect.top
        }
    }

    private fun findVisibleChild(fromIndex: Int, toIndex: Int, full: Boolean): View? {
        // toIndex is exclusive and sets the step direction, so passing (childCount - 1, -1) walks
        // backward down to index 0.
        val next = if (toIndex > fromIndex) 1 else -1
        var i = fromIndex
        while (i != toIndex) {
            val child = getChildAt(i)!!
            if (isChildVisible(child, full)) return child
            i += next
        }
        // Reached when there are no children or none pass the test.
        return null
    }

    /**
     * Custom replacement for the standard `findFirstVisibleItemPosition` implementation
     */
    override fun findFirstVisibleItemPosition(): Int {
        val visibleChild = findVisibleChild(0, childCount, false)
        return if (visibleChild != null) getPosition(visibleChild) else RecyclerView.NO_POSITION
    }

    /**
     * Custom replacement for the standard `findLastVisibleItemPosition` implementation
     */
    override fun findLastVisibleItemPosition(): Int {
        // Walks backward, so the result is the visible child nearest the end.
        val visibleChild = findVisibleChild(childCount - 1, -1, false)
        return if (visibleChild != null) getPosition(visibleChild) else RecyclerView.NO_POSITION
    }
}
