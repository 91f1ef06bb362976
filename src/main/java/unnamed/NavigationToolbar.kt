/*
 * Draws a toolbar row holding a back button, an optional logo and a title with an optional
 * subtitle. NavigationToolbar builds the row and passes its content color on as the back button
 * tint and as the color of both text lines. TitleAndSubtitle stacks Title over SubTitle in a
 * column. An empty subtitle or logoUrl hides that part, and both text lines cut off with an
 * ellipsis after a line count read from a resource.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import zendesk.ui.compose.android.R

@Composable
public fun BackButton(
  icon: ImageVector,
  tint: Color,
  onBackButtonClicked: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The label comes from a fixed string resource, so it stays the same whatever icon is passed in.
  val contentDescription = stringResource(id = R.string.zuia_back_button_accessibility_label)

  IconButton(
    onClick = onBackButtonClicked,
    modifier = modifier,
  ) {
    Icon(
      imageVector = icon,
      contentDescription = contentDescription,
      tint = tint,
    )
  }
}

@Composable
public fun NavigationToolbar(
  title: String,
  contentColor: Color,
  backgroundColor: Color,
  onBackButtonClicked: () -> Unit,
  modifier: Modifier = Modifier,
  subtitle: String = "",
  logoUrl: String = ""
) {
  // The caller's modifier goes first and the width, height and background are chained after it, so
  // the background fills the toolbar's fixed resource height.
  val toolbarModifier = modifier
    .fillMaxWidth()
    .height(dimensionResource(id = R.dimen.zuic_message_toolbar_height))
    .background(backgroundColor)

  Row(
    modifier = toolbarModifier,
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    BackButton(
      icon = Icons.Filled.ArrowBack,
      tint = contentColor,
      onBackButtonClicked = onBackButtonClicked,
      modifier = Modifier.BackButtonTestTag(),
    )

    // With the default empty logoUrl no image is added, and the title moves up next to the button.
    if (logoUrl.isNotEmpty()) {
      NetworkImage(
        logoUrl,
        contentDescription = stringResource(R.string.zuia_conversation_header_logo)
      )
    }
    // Placed last in the row, so its fillMaxWidth takes only the width left after the button and
    // the logo.
    TitleAndSubtitle(title, contentColor, subtitle)
  }
}

@Composable
public fun TitleAndSubtitle(
  title: String,
  color: Color,
  subtitle: String = ""
) {
  val titleModifier = Modifier
    .fillMaxWidth()
    .padding(
      start = dimensionResource(id = R.dimen.zuic_spacing_large),
      end = dimensionResource(id = R.dimen.zuic_spacing_large)
    )

  Column(
    modifier = titleModifier,
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.Start
  ) {
    // Only the font size differs from the default style, and the caller passes in the color.
    val textStyle = TextStyle.Default.copy(
      fontSize = ColorTokens.titleFontSize()
    )
    Title(
      title,
      color,
      textStyle
    )
    // The subtitle's bottom padding reuses the small bubble radius dimension as its spacing.
    if (subtitle.isNotEmpty()) {
      SubTitle(
        subtitle,
        color,
        Modifier.padding(bottom=dimensionResource(id = R.dimen.zuic_bubble_radius_small))
      )
    }
  }
}

@Composable
public fun Title(
  text: String,
  color: Color,
  style: TextStyle,
  modifier: Modifier = Modifier
) {
  // The bold weight here sets the title apart from the subtitle, which uses the same maxLines
  // resource.
  Text(
    text = text,
    modifier = modifier,
    color = color,
    fontWeight = FontWeight.Bold,
    overflow = TextOverflow.Ellipsis,
    maxLines = integerResource(id = R.integer.zuia_navigation_toolbar_maximum_line),
    style = style
  )
}

@Composable
public fun SubTitle(
  text: String,
  color: Color,
  modifier: Modifier = Modifier
) {
  // Unlike Title, the subtitle builds its own style, so callers can't change its font size.
  val textStyle = TextStyle.Default.copy(
    fontSize = ColorTokens.subtitleFontSize()
  )
  Text(
    text = text,
    modifier = modifier,
    color = color,
    overflow = TextOverflow.Ellipsis,
    maxLines = integerResource(id = R.integer.zuia_navigation_toolbar_maximum_line),
    style = textStyle
  )
}
