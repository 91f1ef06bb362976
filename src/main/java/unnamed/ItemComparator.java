/*
 * Stateless singleton that tells whether two unwrapped Kotlin types are strictly equal: after
 * rejecting null arguments, it hands both to the Kotlin strict-equality type checker using the
 * classic type-system context.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.kotlin.types.AbstractStrictEqualityTypeChecker;
import org.jetbrains.kotlin.types.UnwrappedType;
import org.jetbrains.kotlin.types.checker.SimpleClassicTypeSystemContext;

public final class ItemComparator {

    public static final ItemComparator INSTANCE = new ItemComparator();

    public final boolean areEqual(UnwrappedType a, UnwrappedType b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        SimpleClassicTypeSystemContext context = SimpleClassicTypeSystemContext.INSTANCE;
        return AbstractStrictEqualityTypeChecker.INSTANCE.strictEqualTypes(context, a, b);
    }
}
