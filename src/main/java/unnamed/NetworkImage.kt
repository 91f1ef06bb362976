/*
 * Draws a picture fetched by Coil in a Compose Image, keeping the decoded bitmap in composition
 * state and drawing nothing until a bitmap is there.
 */
package unnamed

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

/** An image loaded from url with Coil; nothing is drawn until it has loaded. */
@Composable
fun NetworkImage(url: String, contentDescription: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // produceState starts at null and restarts its coroutine when url changes; the value is not
    // reset, so the earlier bitmap stays shown until the new result is set.
    val bitmap by produceState<ImageBitmap?>(null, url) {
        val result = ImageLoader(context).execute(ImageRequest.Builder(context).data(url).allowHardware(false).build())
        // A failed request or a drawable that is not a BitmapDrawable gives null, so nothing is
        // drawn.
        value = ((result as? SuccessResult)?.drawable as? BitmapDrawable)?.bitmap?.asImageBitmap()
    }
    bitmap?.let { Image(bitmap = it, contentDescription = contentDescription, modifier = modifier) }
}
