/*
 * Bidirectional iterator over a TrackedList that can also edit the list. position is the index of
 * the element last returned, so next() reads position + 1 and previous() reads position before
 * stepping back. Each read or edit first compares list.modCount with the count saved at creation
 * or after this iterator's own edit. A mismatch throws ConcurrentModificationException.
 */
package app.core

import java.util.ConcurrentModificationException

internal class ListIteratorImpl<T>(private val list: TrackedList<T>, offset: Int) : MutableListIterator<T>
{
    /**
     * Offset 0 gives position -1, so nextIndex() is 0 and hasPrevious() is false.
     */
    private var position: Int = offset - 1
    private var expectedModCount: Int = list.modCount

    override fun hasNext(): Boolean {
        return position < (list.size - 1)
    }

    override fun next(): T
    {
        checkForComodification()
        val index = position + 1
        checkElementIndex(index, list.size)
        val result = list[index]
        position = index
        return result
    }

    override fun hasPrevious(): Boolean
    {
        return position >= 0
    }

    override fun nextIndex(): Int
    {
        return position + 1
    }

    override fun previous(): T
    {
        checkForComodification()
        checkElementIndex(position, list.size)
        val result = list[position]
        position--
        return result
    }

    override fun previousIndex(): Int
    {
        return position
    }

    /**
     * Inserts just after position and steps past it, so the next call to next() returns the
     * element that followed before the insert.
     */
    override fun add(element: T)
    {
        checkForComodification()
        list.add(position + 1, element)
        position++
        expectedModCount = list.modCount
    }

    override fun set(element: T)
    {
        checkForComodification()
        list[position] = element
        expectedModCount = list.modCount
    }

    override fun remove()
    {
        checkForComodification()
        list.removeAt(index = position)
        position--
        expectedModCount = list.modCount
    }

    private fun checkForComodification()
    {
        if (list.modCount != expectedModCount)
        {
            throw ConcurrentModificationException()
        }
    }
}
