/*
 * Holds an id, an index and a key as public final fields, set once by the package-private
 * constructor.
 */
package app.core;

public final class KeyedEntry {

    public final int id;

    public final int index;

    public final String key;

    KeyedEntry(final int id, final int index, final String key, final EntryKind kind) {
        this.id = id;
        this.index = index;
        this.key = key;
    }
}
