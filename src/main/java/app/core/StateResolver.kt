/*
 * Declares access to StateNode values: a root, attaching a node, and a find that may return null.
 */
package app.core

interface StateResolver {
    fun root(): StateNode

    fun attach(node: StateNode)

    fun find(
        parent: StateNode,
        min: StateNode,
        max: StateNode,
    ): StateNode?
}
