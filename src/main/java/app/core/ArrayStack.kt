/*
 * Last-in-first-out stack over an ArrayList: push appends, while peek and pop use the last index.
 */
package app.core

@JvmInline
value class ArrayStack<T>(
    private val backing: ArrayList<T> = ArrayList(),
)
{
    val size: Int
        get() = backing.size

    fun push(value: T): Boolean
    {
        return backing.add(value)
    }

    fun peek(): T
    {
        return backing[size - 1]
    }

    fun pop(): T
    {
        return backing.removeAt(size - 1)
    }
}
