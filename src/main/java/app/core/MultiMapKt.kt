/*
 * putValue adds a value to the ValueCollection stored under a key, creating and storing a new
 * collection the first time. noValue returns one shared private marker object, and
 * createComposeHost builds a DefaultComposeHost.
 */
package app.core

fun <K, V> putValue(collector: MultiMap<K, ValueCollection<V>>, key: K, value: V) {
    addValue(collector, key, value)
}

internal fun noValue(): Any {
    return noValueMarker
}

private val noValueMarker = Any()

private fun <K, V> addValue(map: MultiMap<K, ValueCollection<V>>, key: K, value: V) {
    if (map.containsKey(key)) {
        val list = map[key]
        list?.add(value)
    } else {
        val list = ValueCollection<V>()
        list.add(value)
        map[key] = list
    }
}

fun createComposeHost(source: Source<*>, options: HostOptions): ComposeHost {
    return DefaultComposeHost(options, source)
}
