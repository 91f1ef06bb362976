package unnamed;

/**
 * Comparison, compatibility and the string form all forward to delegate(), so subclasses shape
 * them only through the delegate they return.
 */
public abstract class Visibility {

    public abstract VisibilityDelegate delegate();

    public abstract Visibility reduce();

    /**
     * Compares the visibility with another visibility.
     */
    public final Integer compareVisibility(Visibility visibility) {
        Intrinsics.h(visibility, "visibility");
        return delegate().compareVisibility(visibility.delegate());
    }

    public final boolean isCompatible() {
        return delegate().isCompatible();
    }

    public abstract String getDisplayName();

    public abstract boolean canAccess(
            Scope2 scope2, ContextStack contextStack, ConstructorContext constructorContext,
            boolean isDispatchReceiver
    );

    @Override
    public final String toString() {
        return delegate().toString();
    }
}
