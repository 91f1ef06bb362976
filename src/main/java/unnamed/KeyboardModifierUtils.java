/*
 * Reads the current keyboard modifier state as an int, taken from the global value on
 * WindowInfoImpl's companion and unboxed by ComposeValueAccess.
 */
package unnamed;

import androidx.compose.ui.ExperimentalComposeUiApi;
import androidx.compose.ui.platform.WindowInfo;
import androidx.compose.ui.platform.WindowInfoImpl;

public final class KeyboardModifierUtils {
    @ExperimentalComposeUiApi
    public static int getKeyboardModifiers(WindowInfo windowInfo) {
        // The windowInfo argument is not read; the result comes from shared global state.
        return ComposeValueAccess.unboxKeyboardModifiers(WindowInfoImpl.Companion.getGlobalKeyboardModifiers$ui_release().getValue());
    }

    // Intentionally empty.
    public static void keyboardModifiersAnnotations() {}
}
