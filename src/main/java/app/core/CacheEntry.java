/*
 * Holds one cache record: a key and a second string that the constructor passes to
 * ArgumentChecks.checkNotEmpty, a local flag, a last-modified time that can change later, and a
 * header map fixed at construction.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache entry. Not threadsafe.
 */
public final class CacheEntry {

    /** The key that identifies the cache entry. */
    private final String key;

    private long lastModified;

    private final Map headers;

    private final String value;
    private final boolean local;

    public CacheEntry(long keyHash, String key, String subKey, boolean deleted, long timestamp, Map payload) {
        ArgumentChecks.checkNotEmpty(key);
        ArgumentChecks.checkNotEmpty(subKey);
        this.key = key;
        this.value = subKey;
        this.local = deleted;
        this.lastModified = timestamp;
        if (payload != null) {
           // Copying into a new HashMap keeps later changes to the caller's map out of this entry;
           // a null payload becomes the immutable empty map, so getHeaders never returns null.
           headers = new HashMap<>(payload);
        } else {
            headers = Collections.emptyMap();
        }
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final Map getHeaders() {
        return this.headers;
    }

    /**
     * lastModified is the only field that changes after construction, so the timestamp can be
     * refreshed without building a new entry.
     */
    public final void setLastModified(long value) {
        this.lastModified = value;
    }

    public final boolean isLocal() {
        return this.local;
    }
}
