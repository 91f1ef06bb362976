/*
 * Fixed fallback values for LazyListLayoutInfo properties: zero paddings and start offset,
 * vertical orientation, no reverse layout, and a size from ComposeValueAccess.intSizeZero. None of
 * these methods reads the info argument, so every call returns the same values. The
 * default-prefixed methods forward to the matching getters, so each pair always agrees.
 */
package unnamed;

import androidx.compose.foundation.gestures.Orientation;
import androidx.compose.foundation.lazy.LazyListLayoutInfo;
import androidx.compose.ui.unit.IntSize;

/**
 * Default values for LazyListLayoutInfo properties.
 */
public final class LazyListInfoDefaults {

    public static int getBeforeContentPadding(LazyListLayoutInfo info) {
        return 0;
    }

    public static int getAfterContentPadding(LazyListLayoutInfo info) {
        return 0;
    }

    public static int getViewportStartOffset(LazyListLayoutInfo info) {
        return 0;
    }

    public static Orientation getOrientation(LazyListLayoutInfo info) {
        return Orientation.Vertical;
    }

    public static boolean isReverseLayout(LazyListLayoutInfo info) {
        return false;
    }

    public static long getViewportSize(LazyListLayoutInfo info) {
        // IntSize is passed as its packed long form, which is why this returns long and not
        // IntSize.
        return ComposeValueAccess.intSizeZero();
    }

    // Delegating variants of the defaults above.

    public static int defaultBeforeContentPadding(LazyListLayoutInfo info) {
        return getBeforeContentPadding(info);
    }

    public static int defaultAfterContentPadding(LazyListLayoutInfo info) {
        return getAfterContentPadding(info);
    }

    public static int defaultViewportStartOffset(LazyListLayoutInfo info) {
        return getViewportStartOffset(info);
    }

    public static Orientation defaultOrientation(LazyListLayoutInfo info) {
        return getOrientation(info);
    }

    public static boolean defaultReverseLayout(LazyListLayoutInfo info) {
        return isReverseLayout(info);
    }

    public static long defaultViewportSize(LazyListLayoutInfo info) {
        return getViewportSize(info);
    }
}
