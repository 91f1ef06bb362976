package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** Tags the toolbar's back button so UI tests can find it. */
fun Modifier.BackButtonTestTag(): Modifier = testTag("back_button")
