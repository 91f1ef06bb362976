/*
 * Static helpers that merge two collections without duplicates and remove null or empty member
 * scopes from a sequence.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.kotlin.resolve.scopes.MemberScope;
import org.jetbrains.kotlin.utils.SmartList;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class CollectionUtilsKt {
    /**
     * Adds collection to a, reusing a when it already is a LinkedHashSet.
     */
    public static final <T> Collection<T> mergeCollections(Collection<? extends T> a, Collection<? extends T> collection) {
        Intrinsics.checkNotNullParameter(collection, "collection");
        // An empty addition returns a untouched, which may itself be null.
        if (collection.isEmpty()) {
            return (Collection<T>) a;
        }
        if (a == null) {
            // With no a, the second collection itself is returned, not a copy.
            return (Collection<T>) collection;
        }
        if (a instanceof LinkedHashSet) {
            ((LinkedHashSet) a).addAll(collection);
            return (Collection<T>) a;
        }
        // Any other a is copied into a new LinkedHashSet, so a is left unchanged. Duplicates drop
        // and first-seen order holds: list [x, y] plus [y, z] gives [x, y, z].
        AbstractCollection linkedHashSet = new LinkedHashSet<>(a);
        linkedHashSet.addAll(collection);
        return linkedHashSet;
    }

    public static final SmartList<MemberScope> filterScopes(Iterable<? extends MemberScope> scopes) {
        Intrinsics.checkNotNullParameter(scopes, "scopes");
        SmartList<MemberScope> filtered = new SmartList<>();
        Iterator<? extends MemberScope> it = scopes.iterator();
        while (it.hasNext()) {
            MemberScope scope = it.next();
            // Null entries and the shared Empty scope instance are skipped, and the remaining
            // scopes keep their iteration order.
            if (!(scope == null || scope == MemberScope.Empty.INSTANCE)) {
                filtered.add(scope);
            }
        }
        return filtered;
    }
}
