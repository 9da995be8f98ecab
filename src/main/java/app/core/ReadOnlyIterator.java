/*
 * Iterator base whose next delegates to the subclass's nextElement and whose remove always throws
 * UnsupportedOperationException.
 */
package app.core;

abstract class ReadOnlyIterator implements ElementIterator
{
    @Override
    public final Object next() {
        return this.nextElement();
    }
    
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
