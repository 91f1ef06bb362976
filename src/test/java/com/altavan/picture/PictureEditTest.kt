/*
 * Tests the photo editor on a small red PNG with real graphics, and fakes OpenGL ES 2 support so
 * that GPUImage can run. openEditor builds the editor over one LocalMedia. The tests then drive
 * its toning slider, its reset, the crop screen it launches, and the filter list fed by a local
 * resource server. They read the outcome from the preview fragment's media and from the list the
 * editor returns when it finishes. The main looper is idled or polled after each step, because the
 * editor does its work in posted tasks.
 */
package com.altavan.picture

import android.app.Activity
import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.backend.BackendServer
import com.altavan.picture.edit.image.PictureCropActivity
import com.altavan.picture.edit.image.PictureEditActivity
import com.altavan.picture.edit.image.PictureEditPreviewFragment
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.entity.PictureEditEntity
import com.dalrivio.publik.ui.ExtFilterSeekBar
import com.tencent.mmkv.MMKV
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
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
 * Editing a photo: the toning sliders are kept on the picture, reset, and the picture is
 * handed back; a crop made from the editor cuts the picture that is handed back; a filter of the
 * resource server is listed and laid over the picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureEditTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The picture editor on a 40x30 red photo. */
    private fun openEditor(): PictureEditActivity {
        // MMKV is initialised before the editor is built.
        MMKV.initialize(app)
        // The phone reports OpenGL ES 2, which GPUImage needs.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        // 40x30 landscape; the crop test below relies on the 30-pixel side.
        val file = File(app.filesDir, "photo.png")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The empty PictureEditEntity is where the editor records its brightness, crop and output
        // path.
        val media = LocalMedia(id = "7", path = file.path, originalPath = file.path, mimeType = "image/png",
            width = 40, height = 30, editEntity = PictureEditEntity())
        // "position" 0 selects the only entry of selectList.
        val intent = Intent(app, PictureEditActivity::class.java)
            .putExtra("selectList", arrayListOf(media)).putExtra("position", 0)
        val activity = Robolectric.buildActivity(PictureEditActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s plus idling time, then asserts the check
     * once more so that a timeout fails with "timed out".
     */
    private fun waitFor(activity: Activity, check: () -> Boolean) {
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        assertTrue("timed out", check())
    }

    /** Next: the picture as the editor hands it back. */
    private fun next(activity: PictureEditActivity): LocalMedia {
        activity.findViewById<android.view.View>(R.id.edit_next_btn).performClick()
        waitFor(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // single() also asserts that exactly one media is handed back.
        return shadowOf(activity).resultIntent.getParcelableArrayListExtra<LocalMedia>("editData")!!.single()
    }

    @Test
    fun toningIsHandedBack() {
        val activity = openEditor()
        // Shows the toning controls that hold filter_seekbar.
        activity.findViewById<android.view.View>(R.id.palette_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val seekBar = activity.findViewById<ExtFilterSeekBar>(R.id.filter_seekbar)
        seekBar.progress = 80
        // Setting progress in code does not fire stop-tracking, so the listener is called as a
        // finger release would call it; the assert below shows that the value reaches the media's
        // brightness then.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)

        val preview = activity.supportFragmentManager.fragments.filterIsInstance<PictureEditPreviewFragment>().single()
        assertEquals(80, preview.getMedia().editEntity!!.brightness)

        // Reset brings the picture back to the original, which is then handed back as it is.
        activity.findViewById<android.view.View>(R.id.reset_btn).performClick()
        // Reset restores brightness to 50, the value of a fresh edit.
        assertEquals(50, preview.getMedia().editEntity!!.brightness)
        val edited = next(activity)
        assertEquals("7", edited.id)
        assertEquals(50, edited.editEntity!!.brightness)
        // Even an unchanged picture is handed back with a written file at editPath.
        assertTrue(File(edited.editEntity!!.editPath!!).exists())
    }

    @Test
    fun squareCropChangesThePicture() {
        val activity = openEditor()
        activity.findViewById<android.view.View>(R.id.btn_cut).performClick()
        // Captures the crop intent the editor asked to start, so that a real crop screen can be
        // built from it.
        val started = shadowOf(activity).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(PictureCropActivity::class.java, started.intent).setup().get()
        val ratios = crop.findViewById<RecyclerView>(R.id.crop_ratio)
        ratios.measure(0, 0); ratios.layout(0, 0, 1000, 200)
        // 1:1 on the 40x30 photo keeps the shorter side: a 30x30 cut.
        ratios.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // "1:1"
        crop.findViewById<android.view.View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Delivers the crop's result code and intent to the editor, as the system would when the
        // crop screen finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        val edit = activity.supportFragmentManager.fragments.filterIsInstance<PictureEditPreviewFragment>().single().getMedia().editEntity!!
        assertEquals(30, edit.cutImage!!.width)
        assertEquals(30, edit.cutImage!!.height)
        // After a crop, the edit path is the crop's output file.
        assertEquals(edit.cutImage!!.outputPath, edit.editPath)

        // Next hands back the cropped picture.
        val edited = next(activity).editEntity!!.editPath!!
        // Decoding the handed-back file confirms that it is the 30x30 cut.
        assertEquals(30, BitmapFactory.decodeFile(edited).width)
        assertEquals(30, BitmapFactory.decodeFile(edited).height)
    }

    @Test
    fun servedFilterIsListedAndApplied() {
        // The local backend serves the filter list and its look-up picture while the editor is
        // open.
        val backend = BackendServer().start()
        try {
            val activity = openEditor()
            val list = activity.findViewById<RecyclerView>(R.id.filter_list)
            // More than one entry means the served filter has arrived after the entry at position
            // 0.
            waitFor(activity) { list.adapter!!.itemCount > 1 }
            // A 2000-pixel width lays out enough rows for position 1 to have a view holder.
            list.measure(0, 0); list.layout(0, 0, 2000, 200)
            assertEquals("Warm 1", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.filter_text).text.toString())
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

            // The filter's look-up picture is downloaded and laid over the picture.
            val image = activity.findViewById<GPUImageView>(R.id.image_view)
            // Waits until the downloaded look-up filter is part of the image view's filter group.
            waitFor(activity) { (image.filter as GPUImageFilterGroup).filters.any { it is GPUImageLookupFilter } }
        } finally {
            // Closed in finally so that a failed assertion still frees the server.
            backend.close()
        }
    }
}
