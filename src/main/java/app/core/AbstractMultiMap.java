/*
 * A Map that hands clear, containsKey, put, putAll, remove, size and values to the map returned by
 * delegate(), while subclasses supply entrySet. Its protected helpers build on entrySet:
 * entryCount counts the entries through SetSupport, standardContainsValue scans their values, and
 * standardEquals compares through MapSupport.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMultiMap extends DelegatingObject
        implements Map {
    protected AbstractMultiMap() {
    }

    protected abstract Map delegate();

    public abstract Set entrySet();

    public final void clear() {
        this.delegate().clear();
    }

    public boolean containsKey(Object key) {
        return this.delegate().containsKey(key);
    }

    protected final int entryCount() {
        return SetSupport.count(this.entrySet());
    }

    protected final boolean standardContainsValue(Object value) {
        Iterator<Map.Entry> entries = this.entrySet().iterator();
        Iterator<Object> values = new ValueIterator(entries);
        while (true) {
            // Values come from entrySet through ValueIterator. A null argument matches only a
            // stored null, compared by identity. Any other argument compares with its own equals,
            // so a stored null never causes a call on null.
            if (value == null) {
                if (!values.hasNext()) {
                    break;
                } else if (values.next() == value) {
                    return true;
                }
            } else if (!values.hasNext()) {
                break;
            } else if (value.equals(values.next())) {
                return true;
            }
        }
        return false;
    }

    protected final boolean standardEquals(Object other) {
        return MapSupport.isEqual(this, other);
    }

    public final Object put(Object key, Object value) {
        return this.delegate().put(key, value);
    }

    public final void putAll(Map map) {
        this.delegate().putAll(map);
    }

    public final Object remove(Object key) {
        return this.delegate().remove(key);
    }

    public int size() {
        return this.delegate().size();
    }

    public final Collection values() {
        return this.delegate().values();
    }
}
