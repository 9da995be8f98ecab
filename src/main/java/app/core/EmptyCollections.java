/*
 * Holds shared empty iterator and iterable singletons. emptyIterable returns the same instance
 * cast to whatever element type the caller needs.
 */
package app.core;

import java.util.Iterator;

final class EmptyCollections {
    static final Iterator<Object> EMPTY_ITERATOR = new EmptyIterator();
    private static final Iterable<Object> EMPTY_ITERABLE = new EmptyIterable();

    @SuppressWarnings("unchecked")
    static <T> Iterable<T> emptyIterable() {
        return (Iterable<T>) EMPTY_ITERABLE;
    }
}
