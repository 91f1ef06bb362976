/*
 * Hands out sequential integer ids per Kotlin class, keyed by qualified name, in a concurrent map.
 * idFor passes the insert-if-absent step to the subclass's getOrPut, together with a function that
 * takes the next counter value. The counter therefore advances only when that function runs.
 * getKey pairs a class with its id in a TypedAccessor. For example, the classes A, B and A receive
 * the ids 0, 1 and 0.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KClass;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TypeIdRegistry<K, V> {

    public final ConcurrentHashMap<String, Integer> idPerType = new ConcurrentHashMap();

    public final AtomicInteger nextId = new AtomicInteger(0);

    public abstract int getOrPut(ConcurrentHashMap<String, Integer> map, String key, Function1<? super String, Integer> compute);

    public final <T extends V, KK extends K> TypedAccessor<K, V, T> getKey(KClass<KK> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        return new TypedAccessor<>(kClass, idFor(kClass));
    }

    public final <T extends K> int idFor(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        ConcurrentHashMap<String, Integer> idMap = this.idPerType;
        String key = kClass.getQualifiedName();
        // Local and anonymous classes have no qualified name, so they fail here.
        Intrinsics.checkNotNull(key);
        // hands out the next free id for a type seen for the first time
        final class NextIdLambda extends Lambda<Integer> implements Function1<String, Integer> {
            NextIdLambda() {
                super(1);
            }

            @Override
            public final Integer invoke(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return TypeIdRegistry.this.nextId.getAndIncrement();
            }
        }
        // Whether concurrent first calls for one class can use up extra counter values depends on
        // the subclass's getOrPut.
        return this.getOrPut(idMap, key, new NextIdLambda());
    }

    public final Collection<Integer> allIds() {
        // A live view of the map's values, so ids added later appear in it.
        Collection<Integer> values = this.idPerType.values();
        Intrinsics.checkNotNullExpressionValue(values, "idPerType.values");
        return values;
    }
}
