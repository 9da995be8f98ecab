/*
 * Base iterator whose subclasses produce elements one at a time in computeNext and call endOfData
 * to mark the end. hasNext computes the next element and caches it. next hands that element out
 * and resets the state to not ready, so the following hasNext computes again.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LookaheadIterator implements Iterator {
    private Object next;
    // 1 = ready, 2 = not ready, 3 = done, 4 = failed while computing
    private int state = 2;

    protected abstract Object computeNext();

    protected LookaheadIterator() {
    }

    @Override
    public final boolean hasNext() {
        // State 4 is set before computeNext runs, so an exception thrown from it leaves the
        // iterator failing this check on every later call.
        StateChecks.checkState(this.state != 4);
        int current = this.state;
        int index = current - 1;
        if (current == 0) {
            throw null;
        }
        if (index != 0) {
            if (index != 2) {
                this.state = 4;
                this.next = computeNext();
                // computeNext sets state 3 through endOfData when there are no more elements;
                // otherwise the cached value is marked ready.
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = 2;
            Object obj = this.next;
            this.next = null;
            return obj;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    protected final Object endOfData() {
        this.state = 3;
        return null;
    }
}
