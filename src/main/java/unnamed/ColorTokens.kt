package unnamed

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Text sizes of the messaging toolbar's title and subtitle. */
object ColorTokens {
    fun titleFontSize(): TextUnit = 16.sp

    fun subtitleFontSize(): TextUnit = 12.sp
}
