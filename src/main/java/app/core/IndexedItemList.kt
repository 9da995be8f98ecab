/*
 * Mutable holder pairing an index and key with placed items.
 */
package app.core

import java.util.ArrayList

private class IndexedItemList(
    index: Int
) {
    var index = index
    var key = KeySource.Companion.initial()
    val items: MutableList<PlacedItem> = ArrayList()
}
