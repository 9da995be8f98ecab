/*
 * Supplies a lazy list's items by index: count, key, content type, composable content, and
 * key-to-index lookup.
 */
package app.core

import androidx.compose.runtime.Composable

interface LazyItemSource {
    fun getItemCount(): Int
    fun getKey(index: Int): Any
    fun getContentType(index: Int): Any?
    @Composable
    fun Item(index: Int)
    val keyToIndexMap: Map<Any, Int>
}
