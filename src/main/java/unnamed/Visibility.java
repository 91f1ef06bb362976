/*
 * Describes a visibility whose comparison, compatibility check and string form are all delegated
 * to the object that delegate() returns. Subclasses supply that delegate, a reduced form, a
 * display name and the access check.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.kotlin.descriptors.DeclarationDescriptor;
import org.jetbrains.kotlin.descriptors.DeclarationDescriptorWithVisibility;
import org.jetbrains.kotlin.resolve.scopes.receivers.ReceiverValue;

public abstract class Visibility {

    public abstract VisibilityDelegate delegate();

    public abstract Visibility reduce();

    /**
     * Compares the visibility with another visibility.
     */
    public final Integer compareVisibility(Visibility visibility) {
        Intrinsics.checkNotNullParameter(visibility, "visibility");
        // The argument is rejected if null, and then the two delegates are compared, so the result
        // is whatever the delegate comparison returns.
        return delegate().compareVisibility(visibility.delegate());
    }

    public final boolean isCompatible() {
        return delegate().isCompatible();
    }

    public abstract String getDisplayName();

    public abstract boolean canAccess(
            ReceiverValue scope2, DeclarationDescriptorWithVisibility contextStack, DeclarationDescriptor constructorContext,
            boolean isDispatchReceiver
    );

    @Override
    public final String toString() {
        return delegate().toString();
    }
}
