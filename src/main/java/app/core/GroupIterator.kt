/*
 * Walks sibling groups of a GroupTable from start up to end, skipping each group's whole span so
 * nested groups are passed over. The table version is captured at creation, and the iterator fails
 * if the table is being written or has changed.
 */
package app.core

import java.util.ConcurrentModificationException

internal class GroupIterator(
    table: GroupTable,
    start: Int,
    private val end: Int
) : Iterator<GroupNode> {
    private val writer: GroupTable = table
    private var current: Int = start
    private val version: Int = table.version

    init {
        if (table.isWriting) {
            throw ConcurrentModificationException()
        }
    }

    private fun checkVersion() {
        if (writer.version != version) {
            throw ConcurrentModificationException()
        }
    }

    override fun next(): GroupNode {
        checkVersion()
        val index = current
        // Jumps past the whole group; for example, a group at index 4 with size 3 moves current to
        // 7.
        current = groupSize(writer.groups, index) + index
        return TableGroup(writer, index, version)
    }

    override fun hasNext(): Boolean {
        return current < end
    }
}
