package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.text.style.ImageSpan

/** A picture inside a text, aligned by verticalAlignment (ImageSpan's ALIGN_*). */
class BitmapImageSpan(context: Context, bitmap: Bitmap, verticalAlignment: Int) : ImageSpan(context, bitmap, verticalAlignment)
