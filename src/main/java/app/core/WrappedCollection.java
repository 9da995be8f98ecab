/*
 * Live collection view of the values stored under one key in a MapBasedMultimap. Every mutation
 * adjusts the owner's totalSize by the change in size. The owner's map holds no empty collections:
 * removeIfEmpty drops the key when the collection empties, and addToMap stores it again on the
 * first addition. A view built on an ancestor leaves this map bookkeeping to the root view. Reads
 * first call refreshIfEmpty, so an emptied view picks up whatever collection is now stored for the
 * key.
 */
package app.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Objects;

class WrappedCollection extends AbstractCollection {
    final Object key;
    Collection delegate;
    final MapBasedMultimap owner;
    final WrappedCollection ancestor;
    final Collection ancestorDelegate;

    WrappedCollection(
            MapBasedMultimap owner, Object key, Collection delegate, WrappedCollection ancestor) {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
        // Snapshot of the ancestor's collection at creation; refreshIfEmpty compares against it to
        // tell whether the ancestor has switched collections.
        this.ancestorDelegate = (ancestor == null) ? null : ancestor.delegate;
    }

    @Override
    public final boolean add(Object element) {
        boolean added;
        // Refreshing first makes wasEmpty reflect the collection actually stored for the key.
        refreshIfEmpty();
        boolean wasEmpty;
        if (this.delegate.isEmpty()) {
            wasEmpty = true;
        } else {
            wasEmpty = false;
        }
        added = this.delegate.add(element);
        if (added) {
            MapBasedMultimap multimap = this.owner;
            multimap.totalSize += 1;
            if (wasEmpty) {
                // First element added: the key's collection must be put back into the owner's map.
                addToMap();
            }
        }
        return added;
    }


    @Override
    public final boolean addAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        // size() refreshes and records the count before the add. For example, 2 before and 5 after
        // adds 3 to totalSize; 0 before means the key must be re-added to the map.
        int i = size();
        boolean changed = this.delegate.addAll(collection);
        if (changed) {
            int j = this.delegate.size();
            MapBasedMultimap multimap = this.owner;
            multimap.totalSize += j - i;
            if (i == 0) {

                addToMap();
            }
        }
        return changed;
    }

    final void addToMap() {
        if (this.ancestor != null) {
            this.ancestor.addToMap();
        } else {
            // Only the root view touches the map; child views forward up the ancestor chain.
            this.owner.map.put(this.key, this.delegate);
        }
    }

    @Override
    public final void clear() {
        int i = size();
        if (i == 0) {
            return;
        }
        this.delegate.clear();
        MapBasedMultimap multimap = this.owner;
        multimap.totalSize -= i;
        removeIfEmpty();
    }

    @Override
    public final boolean contains(Object element) {
        refreshIfEmpty();
        return this.delegate.contains(element);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        refreshIfEmpty();
        return this.delegate.containsAll(collection);
    }

    final void removeIfEmpty() {
        if (this.ancestor != null) {
            this.ancestor.removeIfEmpty();
        } else if (this.delegate.isEmpty()) {
            this.owner.map.remove(this.key);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        refreshIfEmpty();
        return this.delegate.equals(other);
    }

    @Override
    public final int hashCode() {
        refreshIfEmpty();
        return this.delegate.hashCode();
    }

    @Override
    public final Iterator iterator() {
        refreshIfEmpty();
        return new WrappedIterator(this);
    }

    @Override
    public final boolean remove(Object element) {
        refreshIfEmpty();
        boolean removed = this.delegate.remove(element);
        if (removed) {
            MapBasedMultimap multimap = this.owner;
            multimap.totalSize -= 1;
            removeIfEmpty();
        }
        return removed;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        int i = size();
        boolean changed = this.delegate.removeAll(collection);
        if (changed) {
            int j = this.delegate.size();
            MapBasedMultimap multimap = this.owner;
            // j - i is negative here: 5 before and 3 after subtracts 2 from totalSize.
            multimap.totalSize += j - i;
            removeIfEmpty();
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        // There is no empty-argument shortcut here, because retaining an empty collection removes
        // every element.
        Objects.requireNonNull(collection);
        int i = size();
        boolean changed = this.delegate.retainAll(collection);
        if (changed) {
            int j = this.delegate.size();
            MapBasedMultimap multimap = this.owner;
            multimap.totalSize += j - i;
            removeIfEmpty();
        }
        return changed;
    }

    @Override
    public final int size() {
        refreshIfEmpty();
        return this.delegate.size();
    }

    @Override
    public final String toString() {
        refreshIfEmpty();
        return this.delegate.toString();
    }

    final void refreshIfEmpty() {
        if (this.ancestor != null) {
            this.ancestor.refreshIfEmpty();
            // If the ancestor now holds a different collection than when this view was made, this
            // view's collection is no longer the stored one, so the view fails fast.
            if (this.ancestor.delegate != this.ancestorDelegate) {
                throw new ConcurrentModificationException();
            }
        } else {
            Collection stored;
            // Only an empty root view re-reads the map. It adopts a collection stored under the
            // key by another view after this one was emptied and removed.
            if (this.delegate.isEmpty()) {
                stored = (Collection) this.owner.map.get(this.key);
                if (stored != null) {
                    this.delegate = stored;
                }
            }
        }
    }
}
