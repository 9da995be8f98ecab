/*
 * Immutable set that holds exactly one non-null element. Membership, hashing, iteration and
 * copying all work on that one element, and size() is always 1.
 */
package app.core;

import java.util.Iterator;

final class SingletonImmutableSet extends ImmutableSetBase {
    final transient Object element;

    SingletonImmutableSet(Object element) {
        super();
        // Rejects null with a NullPointerException, since every other method calls methods on the
        // element.
        element.getClass();
        this.element = element;
    }

    @Override
    public final TrackListener asList() {
        return TrackListener.of(this.element);
    }

    @Override
    public final boolean contains(Object other) {
        return this.element.equals(other);
    }

    @Override
    final int copyInto(Object[] target, int offset) {
        // Writes one slot and returns the next free index; for example, offset 3 fills target[3]
        // and returns 4.
        target[offset] = this.element;
        return offset + 1;
    }

    @Override
    public final int hashCode() {
        return this.element.hashCode();
    }

    protected boolean isPartialView() {
        throw new AbstractMethodError();
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public final UnmodifiableListIterator listIterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return "[" + this.element.toString() + "]";
    }
}
