/*
 * Collects entries in insertion order and hands them out as a read-only map.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the unmodifiable map of view-model providers by key.
 */
public final class ProviderMapBuilder<K, V> {
    private final Map<K, V> map;

    private ProviderMapBuilder(int size) {
        // The capacity is twice the expected count, so that many entries fit under the 0.75 load
        // factor without a resize; for example, 6 entries get capacity 12.
        map = new LinkedHashMap<>(size * 2);
    }

    public static <K, V> ProviderMapBuilder<K, V> ofSize(int size) {
        return new ProviderMapBuilder<>(size);
    }

    public ProviderMapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        return Collections.unmodifiableMap(map);
    }
}
