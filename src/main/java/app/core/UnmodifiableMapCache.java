package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a map of entries and lazily creates an unmodifiable copy of it on the first
 * {@link #getMap()} call.
 */
public final class UnmodifiableMapCache {

    private final Map entries = new HashMap();
    private Map unmodifiable;

    /**
     * Returns an unmodifiable copy of the entries. The copy is created once and reused afterwards.
     */
    public synchronized final Map getMap() {
        // The copy is made on the first call only; later changes to entries never show in the
        // returned map.
        if (unmodifiable == null) {
            unmodifiable = Collections.unmodifiableMap(new HashMap(entries));
        }
        return unmodifiable;
    }
}
