/*
 * Collects keys in insertion order and hands them out as a read-only set.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds the unmodifiable set of view-model keys.
 */
public final class KeySetBuilder<T> {
    private final Set<T> set;

    private KeySetBuilder(int size) {
        // Twice the expected count, so that many keys fit under the default load factor without
        // rehashing.
        set = new LinkedHashSet<>(size * 2);
    }

    public static <T> KeySetBuilder<T> ofSize(int size) {
        return new KeySetBuilder<>(size);
    }

    public KeySetBuilder<T> add(T value) {
        set.add(value);
        return this;
    }

    public Set<T> build() {
        // add has already dropped duplicates; the view keeps insertion order.
        return Collections.unmodifiableSet(set);
    }
}
