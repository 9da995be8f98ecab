package app.core

internal class PointerInputEventProcessor(private val rootCoordinates: LayoutCoordinates) {

    /**
     * The root of the HitPath tree. The children are [HitPathNode]s.
     */
    private val root = PointerInputNode()

    /**
     * The filters form a root-to-leaf path. A shared prefix reuses existing nodes, so pointers
     * over the same filters share one branch.
     */
    fun updateHitPath(pointerId: Long, pointerInputFilters: List<PointerInputFilter>) {
        // Synchronize the HitPath tree with the pointerInputFilters

        // This node represents a point on the HitPath tree.
        var hitNode = root

        // Iterate over the pointerInputFilters updating and adding them to the tree.
        val pointerInputFilterCount = pointerInputFilters.size
        var pointerInputFilterIndex = 0

        // Traverse the tree as long as there are more pointerInputFilters and we haven't started
        // making new nodes.
        var traversing = true
        // Matching stops at the first filter missing from the current children, and every
        // remaining filter becomes a new node below it.
        while (traversing && pointerInputFilterIndex < pointerInputFilterCount) {
            val filter = pointerInputFilters[pointerInputFilterIndex]

            // Matches only among direct children, by equality.
            val node = hitNode.children.firstOrNull {
                it.pointerInputFilter == filter
            }

            if (node != null) {
                // If the hit node already exists, mark it and make sure it tracks this pointer.
                node.markHit()
                // The check keeps a pointer id from being added twice when the same pointer hits
                // again.
                if (node.pointerIds.contains(PointerId(pointerId)).not()) {
                    node.pointerIds.add(PointerId(pointerId))
                }
                // Move to the next level
                hitNode = node
                pointerInputFilterIndex++
            } else {
                // If we couldn't find the node, we need to start adding from here.
                traversing = false
            }
        }

        // Add new HitPathNodes as needed
        while (pointerInputFilterIndex < pointerInputFilterCount) {
            // This node represents a point on the HitPath tree.
            val node = HitPathNode(pointerInputFilters[pointerInputFilterIndex])
            node.pointerIds.add(PointerId(pointerId))

            // Add this node to the tree.
            hitNode.children.add(node)

            // Move to the next level.
            hitNode = node
            pointerInputFilterIndex++
        }
    }

    /**
     * Dispatches the [InternalPointerEvent] along a hit path created using [updateHitPath].
     *
     * The initial pass runs first; if it returns false, nothing else is dispatched and false
     * is returned. Otherwise the main and final passes run, and the result is true if either
     * of them returned true.
     */
    fun dispatchEvent(internalPointerEvent: InternalPointerEvent, isInitialDispatch: Boolean): Boolean {
        // Do the initial pass, exiting if it returns false.
        if (!root.dispatchInitialPass(
                changes = internalPointerEvent.changes,
                rootCoordinates = rootCoordinates,
                event = internalPointerEvent,
                isInitialDispatch = isInitialDispatch,
            )
        ) {
            // A false initial pass skips both the main and final passes.
            return false
        }

        // Do the main pass.
        val mainPassConsumed = root.dispatchMainPass(
            changes = internalPointerEvent.changes,
            rootCoordinates = rootCoordinates,
            event = internalPointerEvent,
            isInitialDispatch = isInitialDispatch
        )

        // The final pass is evaluated first so it always runs, even when the main pass consumed.
        return root.dispatchFinalPass(internalPointerEvent) || mainPassConsumed
    }

    /**
     * Cancels pointer input in the hit path and then clears its children.
     */
    fun cancel() {
        // Cancel is dispatched before the children are cleared so existing nodes receive it.
        root.dispatchCancel()
        root.clearChildren()
    }

    /**
     * Clears the hit path without dispatching a cancel.
     */
    fun clearHitPath() {
        // Clear down hit path.
        root.reset()
    }
}
