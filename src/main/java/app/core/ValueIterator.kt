/*
 * Yields a map's values through the inherited entry-walking iterator.
 */
package app.core

internal class ValueIterator<K, V>(
    map: MapBuilder<K, V>, iterator: Iterator<Map.Entry<K, V>>
) : AbstractMapIterator<K, V>(map, iterator), MutableIterator<V> {

    override fun next(): V {
        // A null entry throws IllegalStateException.
        val entry = nextEntry() ?: throw IllegalStateException()
        advance()
        return entry.value
    }
}
