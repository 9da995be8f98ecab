/*
 * Pool that groups values under Poolable keys and keeps the groups in a circular doubly linked
 * list around a sentinel head, with a HashMap for lookup by key. get() moves a key's group to the
 * front and takes its newest value, and put() appends a new group at the back. evict() scans from
 * the back, so the group least recently asked for through get() loses values first. When a group
 * already exists for a key, the key passed in is released and the stored key is kept.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * One group, holding its key, its values in insertion order and its two list neighbours. A new
     * entry links to itself, so unlinking it before its first insertion changes nothing.
     */
    private static class LinkedEntry<K, V> {
        private List<V> values;
        final K key;
        LinkedEntry<K, V> next;
        LinkedEntry<K, V> prev;

        LinkedEntry(K key) {
            super();
            this.prev = this;
            this.next = this;
            this.key = key;
        }

        public void add(V value) {
            if(this.values == null) {
                this.values = new ArrayList<>();
            }

            this.values.add(value);
        }

        /**
         * Removes from the end, so values come back newest first; returns null for a group that is
         * empty or was never filled.
         */
        public V removeLast() {
            V last = null;
            int count = this.size();
            if(count > 0) {
                last = this.values.remove(count - 1);
            }

            return last;
        }

        public int size() {
            int count = 0;
            if(this.values != null) {
                count = this.values.size();
            }

            return count;
        }
    }

    private final LinkedEntry<K, V> head;
    private final Map<K, LinkedEntry<K, V>> keyToEntry;

    GroupedLinkedMap() {
        super();
        this.head = new LinkedEntry<>(null);
        this.keyToEntry = new HashMap<>();
    }

    private void insertAfterHead(LinkedEntry<K, V> entry) {
        GroupedLinkedMap.unlink(entry);
        entry.prev = this.head;
        entry.next = this.head.next;
        GroupedLinkedMap.link(entry);
    }

    private void insertBeforeHead(LinkedEntry<K, V> entry) {
        GroupedLinkedMap.unlink(entry);
        entry.prev = this.head.prev;
        entry.next = this.head;
        GroupedLinkedMap.link(entry);
    }

    private static <K, V> void link(LinkedEntry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    public V evict() {
        LinkedEntry<K, V> entry = this.head.prev;
        // Walks backwards from the tail. An empty group is dropped from both the list and the map
        // and its key is released, and the scan then moves to its predecessor, which unlink leaves
        // in entry.prev. Returns null once every group has been drained and removed.
        while(!entry.equals(this.head)) {
            V value = entry.removeLast();
            if(value != null) {
                return value;
            }

            GroupedLinkedMap.unlink(entry);
            this.keyToEntry.remove(entry.key);
            ((Poolable)entry.key).release();
            entry = entry.prev;
        }

        return null;
    }

    /**
     * A key with no group gets a new empty group, so the call returns null but leaves that group
     * in place until evict() drops it.
     */
    public V get(K key) {
        LinkedEntry<K, V> entry = this.keyToEntry.get(key);
        if(entry == null) {
            entry = new LinkedEntry<>(key);
            this.keyToEntry.put(key, entry);
        }
        else {
            key.release();
        }

        this.insertAfterHead(entry);
        return entry.removeLast();
    }

    public void put(K key, V value) {
        LinkedEntry<K, V> entry = this.keyToEntry.get(key);
        if(entry == null) {
            entry = new LinkedEntry<>(key);
            this.insertBeforeHead(entry);
            this.keyToEntry.put(key, entry);
        }
        else {
            key.release();
        }

        entry.add(value);
    }

    @Override  // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GroupedLinkedMap").append("( ");
        int hasEntries = 0;
        for(LinkedEntry<K, V> entry = this.head.next; !entry.equals(this.head); entry = entry.next) {
            builder.append('{');
            builder.append(entry.key);
            builder.append(':');
            builder.append(entry.size());
            builder.append("}, ");
            hasEntries = 1;
        }

        if(hasEntries != 0) {
            // Removes the trailing comma and space, so two groups print as GroupedLinkedMap(
            // {a:2}, {b:0} ), while an empty map prints as GroupedLinkedMap(  ).
            builder.delete(builder.length() - 2, builder.length());
        }

        builder.append(" )");
        return builder.toString();
    }

    private static <K, V> void unlink(LinkedEntry<K, V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }
}
