package app.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the unmodifiable maps of the object graph (screen injectors, view model providers), in
 * insertion order.
 */
public final class ProviderMapBuilder<K, V> {

    private final Map<K, V> contributions;

    private ProviderMapBuilder(int size) {
        contributions = new LinkedHashMap<>(size);
    }

    public static <K, V> ProviderMapBuilder<K, V> withCapacity(int size) {
        return new ProviderMapBuilder<>(size);
    }

    public ProviderMapBuilder<K, V> put(K key, V value) {
        contributions.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        return contributions.isEmpty() ? Collections.<K, V>emptyMap() : Collections.unmodifiableMap(contributions);
    }
}
