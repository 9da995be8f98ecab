package app.core

/**
 * Stores nothing, one element, or an ArrayList. Once a list exists, plus adds to that same list,
 * so earlier holders also see later elements.
 */
@JvmInline
internal value class ListHolder<out E : Any>(
    private val holder: Any? = null
) {
    // Holds a single element directly and switches to an ArrayList once a second element is added
    @Suppress("UNCHECKED_CAST")
    operator fun plus(element: @UnsafeVariance E): ListHolder<E> {
        return when (holder) {
            null -> ListHolder(element)
            is ArrayList<*> -> {
                (holder as ArrayList<E>).add(element)
                ListHolder(holder)
            }
            else -> {
                val list = ArrayList<E>(4)
                list.add(holder as E)
                list.add(element)
                ListHolder(list)
            }
        }
    }
}
