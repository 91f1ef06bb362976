package unnamed;

import kotlin.reflect.KClass;

/**
 * The id a TypeIdRegistry gave a key type, with that type.
 */
public final class TypedAccessor<K, V, T extends V> {

    public final KClass<? extends K> keyClass;

    public final int id;

    public TypedAccessor(KClass<? extends K> keyClass, int id) {
        this.keyClass = keyClass;
        this.id = id;
    }
}
