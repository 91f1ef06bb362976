/*
 * Tests the crop screen on real PNG files, using native graphics so that bitmaps are truly encoded
 * and decoded. A photo is written to app storage and passed in as a LocalMedia. A ratio is picked,
 * then OK is pressed. The result is read from the activity's result intent and the saved file. A
 * second test checks that a missing file leaves the screen open.
 */
package com.altavan.picture

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.altavan.picture.edit.image.PictureCropActivity
import com.altavan.picture.entity.CutResultData
import com.altavan.picture.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Cropping a photo: the chosen ratio decides the cut, which comes back as the result.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureCropTest {

    /**
     * Always writes to the same name, so each call overwrites the last photo; the image is a solid
     * blue bitmap saved as PNG.
     */
    private fun photo(width: Int, height: Int): File {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun start(media: LocalMedia) = Robolectric.buildActivity(
        PictureCropActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PictureCropActivity::class.java).putExtra("data", media as Parcelable)
    ).setup()

    @Test
    fun squareRatioCropsTheCentreSquare() {
        // 200x100 landscape: a 1:1 cut keeps the 100-pixel height, so the square is 100x100 and
        // its left edge sits at (200 - 100) / 2 = 50.
        val file = photo(200, 100)
        val controller = start(LocalMedia(id = "1", path = file.path, originalPath = file.path, mimeType = "image/png"))
        val activity = controller.get()
        val ratios = activity.findViewById<RecyclerView>(R.id.crop_ratio)
        // Measure and layout make the list bind its rows; without them
        // findViewHolderForAdapterPosition returns null.
        ratios.measure(0, 0); ratios.layout(0, 0, 1000, 200)
        ratios.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // "1:1"
        activity.findViewById<android.view.View>(R.id.btn_ok).performClick()
        // Runs the work posted by OK before the result is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result is stored under the uCrop output key, as a CutResultData and not as a URI.
        val cut = result.getParcelableExtra<CutResultData>("com.yalantis.ucrop.OutputUri")!!
        assertEquals(file.path, cut.sourcePath)
        assertEquals(1f, cut.aspectRatio)
        assertEquals(100, cut.width)
        assertEquals(100, cut.height)
        assertEquals(50, cut.offsetX)
        // Decodes the written file to confirm that its pixels have the cut's size, not just its
        // metadata.
        val saved = File(cut.outputPath!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(100, saved.width)
        assertEquals(100, saved.height)
    }

    @Test
    fun unreadablePhotoLeavesTheScreenOpen() {
        // The file is never created, so the crop screen has nothing to read.
        val missing = File(RuntimeEnvironment.getApplication().filesDir, "gone.png")
        val activity = start(LocalMedia(id = "2", path = missing.path, originalPath = missing.path)).get()
        activity.findViewById<android.view.View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An unreadable photo gives no result and does not close the screen.
        assertTrue(!activity.isFinishing)
    }
}
