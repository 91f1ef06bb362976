/*
 * Draws a rounded bubble. Bubble wraps the caller's content in a Material Surface whose outline
 * comes from cornerShape. cornerShape picks inboundShape or outboundShape by direction, and those
 * round or square each corner according to the bubble's place in a group. The bubble is focusable
 * and keeps its focus flag in remembered state, so it shows a thin border only while focused. The
 * shape functions hold no state and take every corner size from their two radius arguments, so
 * they can be called on their own.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import zendesk.ui.compose.android.R

@Composable
fun Bubble(
    direction: Direction,
    shape: BubbleShape,
    color: Color,
    borderColor: Color,
    cornerRadius: Dp,
    squareRadius: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Focus is kept in remembered state so the border choice survives recomposition.
    // onFocusChanged writes the flag, and each change recomposes the Surface with or without the
    // 1.dp border.
    val (isFocused, setFocused) = remember { mutableStateOf(false) }
    // The right-hand side still reads the BubbleShape parameter. From here on, shape names the
    // resolved RoundedCornerShape, which is used both to clip the content and as the Surface
    // outline.
    val shape = cornerShape(direction, shape, cornerRadius, squareRadius)

    Surface(
        modifier = modifier
            .sizeIn(
                minWidth = dimensionResource(id = R.dimen.zuic_bubble_view_minimum_width),
            )
            .clip(shape = shape)
            .focusable(true)
            .onFocusChanged { currentFocusState -> setFocused(currentFocusState.isFocused) },
        shape = shape,
        color = color,
        border = if (isFocused) BorderStroke(1.dp, borderColor) else null,
        content = content
    )
}

fun cornerShape(
    direction: Direction,
    shape: BubbleShape,
    cornerRadius: Dp,
    squareRadius: Dp
): RoundedCornerShape = when (direction) {
    Direction.INBOUND -> inboundShape(shape, cornerRadius, squareRadius)
    Direction.OUTBOUND -> outboundShape(shape, cornerRadius, squareRadius)
}

/**
 * Squares the start-side corners that meet a neighbouring bubble. GROUP_TOP squares bottomStart,
 * GROUP_MIDDLE squares both start corners and GROUP_BOTTOM squares topStart. STANDALONE rounds all
 * four corners with cornerRadius.
 */
fun inboundShape(shape: BubbleShape, cornerRadius: Dp, squareRadius: Dp): RoundedCornerShape =
    when (shape) {
        BubbleShape.STANDALONE -> RoundedCornerShape(cornerRadius)
        BubbleShape.GROUP_TOP -> RoundedCornerShape(
            topStart = cornerRadius, topEnd = cornerRadius, bottomEnd = cornerRadius, bottomStart = squareRadius
        )
        BubbleShape.GROUP_MIDDLE -> RoundedCornerShape(
            topStart = squareRadius, topEnd = cornerRadius, bottomEnd = cornerRadius, bottomStart = squareRadius
        )
        BubbleShape.GROUP_BOTTOM -> RoundedCornerShape(
            topStart = squareRadius, topEnd = cornerRadius, bottomStart = cornerRadius, bottomEnd = cornerRadius
        )
    }

/**
 * Mirrors inboundShape on the end side. For example, GROUP_MIDDLE with cornerRadius 16.dp and
 * squareRadius 4.dp gives 16.dp start corners and 4.dp end corners.
 */
fun outboundShape(shape: BubbleShape, cornerRadius: Dp, squareRadius: Dp): RoundedCornerShape =
    when (shape) {
        BubbleShape.STANDALONE -> RoundedCornerShape(cornerRadius)
        BubbleShape.GROUP_TOP -> RoundedCornerShape(
            topStart = cornerRadius, topEnd = cornerRadius, bottomEnd = squareRadius, bottomStart = cornerRadius
        )
        BubbleShape.GROUP_MIDDLE -> RoundedCornerShape(
            topStart = cornerRadius, topEnd = squareRadius, bottomEnd = squareRadius, bottomStart = cornerRadius
        )
        BubbleShape.GROUP_BOTTOM -> RoundedCornerShape(
            topStart = cornerRadius, topEnd = squareRadius, bottomStart = cornerRadius, bottomEnd = cornerRadius
        )
    }
