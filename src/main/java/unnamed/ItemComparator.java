package unnamed;

public final class ItemComparator {

    public static final ItemComparator INSTANCE = new ItemComparator();

    public final boolean areEqual(ComparableItem a, ComparableItem b) {
        // Both arguments must be non-null. They are compared under the default context.
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        ComparisonContext context = ComparisonContext.DEFAULT;
        return ItemEqualityChecker.INSTANCE.isEqual(context, a, b);
    }
}
