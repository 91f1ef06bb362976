/*
 * A test screen for video conversion. The user picks a video, whose path is kept in filePath. The
 * start button reads a crop percentage, loads a raw config into ConfigManager under "B8", and
 * probes the video's track format with MediaExtractor and MediaMetadataRetriever. From that it
 * builds VideoConverter.ConversionParams and runs a VideoConverter job under the same key.
 * Listener callbacks report progress, errors and the output file's actual size and bitrate through
 * runOnUiThread helpers. At start-up the screen requests storage permissions and lists the AVC
 * codec capabilities. A separate button copies through FileCopier to /sdcard/DCIM.
 */
package com.altavan.sportdv.ui.devicetest

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.UriUtils
import com.altavan.commlib.base.BaseActivity
import com.altavan.sportdv.R
import java.io.IOException
import unnamed.ConfigManager
import unnamed.FileCopier
import unnamed.VideoConverter

class SuperSteadyTest : BaseActivity() {

    /**
     * The view is looked up on first access, not when the activity is constructed.
     */
    private val mTextView: TextView by lazy {
        findViewById(R.id.text)
    }
    /**
     * Stays empty until a video is picked, and startConversion refuses to run while it is empty.
     */
    private var filePath: String = ""


    override fun getLayoutId() = R.layout.activity_super_steady_test

    override fun initViews() {
        findViewById<View>(R.id.btn_select).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "video/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Request code 123 is the one onActivityResult checks for.
            startActivityForResult(
                Intent.createChooser(intent, "Choose File to Upload"),
                123
            )

        }

        findViewById<View>(R.id.btn_start).setOnClickListener {
            startConversion()
        }


        findViewById<View>(R.id.btn_copy).setOnClickListener {
            try {
                // An IOException from the copy is shown in a toast, and the TextView is left
                // unchanged.
                FileCopier.copy(this, "video", "/sdcard/DCIM")
                mTextView.text = "复制成功"
            } catch (e: IOException) {
                e.printStackTrace()

                Toast.makeText(this, "复制失败" + e.message, Toast.LENGTH_SHORT).show()


            }
        }
    }

    private fun setTextSafe(msg: String) {
        mTextView.text = msg
    }

    /**
     * postStatus replaces the text and postMessage appends to it. Both hop to the UI thread
     * because converter listener callbacks may arrive on another thread.
     */
    private fun postStatus(msg: String) = runOnUiThread { setTextSafe(msg) }

    private fun postMessage(msg: String) = runOnUiThread { appendText(msg) }

    private fun appendText(msgs: String) {
        mTextView.append(msgs)
    }

    /**
     * For each codec that lists any type containing "avc", this queries the capabilities for the
     * str type. It then appends the bitrate, width, height and frame-rate ranges to the TextView.
     */
    private fun listAvcCodecs(str: String) {
        val mediaCodecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        val codecInfos = mediaCodecList.codecInfos
        for (codecInfo in codecInfos) {
            val supportedTypes = codecInfo.supportedTypes
            for (supportedType in supportedTypes) {
                if (supportedType.contains("avc")) {
                    val videoCapabilities: MediaCodecInfo.VideoCapabilities = codecInfo
                        .getCapabilitiesForType(str).getVideoCapabilities()
                    mTextView.append("===" + codecInfo.name + "===" + "\n"
                            + "bitrateRange" + videoCapabilities.getBitrateRange() + "\n"
                            + "supportedWidths" + videoCapabilities.getSupportedWidths() + "\n"
                            + "supportedHeights" + videoCapabilities.getSupportedHeights() + "\n"
                            + "supportedFrameRates" + videoCapabilities.getSupportedFrameRates() + "\n"
                    )
                }
            }
        }
    }

    private fun startConversion() {
        val editText =  findViewById<EditText>(R.id.et_clip_rote)
        val cropRote = editText.text.toString()
        // The field holds a percentage, so "80" gives 0.8; empty or non-numeric text stops here
        // with a message.
        val cropRatio = (cropRote.toFloatOrNull() ?: run {
            mTextView.text = "Invalid crop value: $cropRote"
            return
        })/100


        try {
            // Reads the whole raw resource into a string and registers it under "B8", the key
            // later passed to VideoConverter. A read failure is only logged, so conversion still
            // goes ahead.
            resources.openRawResource(R.raw.kdconfig).use { `is` ->
                val buffer = ByteArray(`is`.available())
                `is`.read(buffer, 0, `is`.available())
                val txt = String(buffer)
                ConfigManager.getInstance().loadConfig("B8", txt)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }


        if (filePath.isEmpty()) {
            mTextView.text = "No MOV file(s) in folder $filePath"
            return
        }
        val file = filePath
        mTextView.text = file

        mTextView.append("\n start")

        var mime = MediaFormat.MIMETYPE_VIDEO_AVC
        val extractor = MediaExtractor()
        var frameRate = 0
        // fallbacks used when the video cannot be inspected
        var width = 1920
        var height = 1440
        // A bits-per-pixel fallback: 1920 * 1440 * 4 = 11059200.
        var bitRate = 1920 * 1440 * 4
        var videoTrackIndex = -1
        var retriever: MediaMetadataRetriever? = null
        try {
            extractor.setDataSource(file)
            val n = extractor.trackCount
            // The first track whose MIME type starts with "video/" wins. Its frame rate falls back
            // to 0 and its size to 1920x1440 when the keys are absent.
            for (i in 0 until n) {
                val format = extractor.getTrackFormat(i)
                val trackMime = format.getString(MediaFormat.KEY_MIME)!!
                if (trackMime.startsWith("video/")) {
                    videoTrackIndex = i
                    frameRate = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format
                        .getInteger(MediaFormat.KEY_FRAME_RATE) else 0
                    mime = format.getString(MediaFormat.KEY_MIME)!!
                    width = if (format.containsKey(MediaFormat.KEY_WIDTH)) format
                        .getInteger(MediaFormat.KEY_WIDTH) else 1920
                    height = if (format.containsKey(MediaFormat.KEY_HEIGHT)) format
                        .getInteger(MediaFormat.KEY_HEIGHT) else 1440
                    break
                }
            }

            // With no video track the method returns without a message; the finally block still
            // releases the extractor.
            if (videoTrackIndex == -1) {
                return
            }

            // The retriever's metadata overrides the extractor's width and height. If a key is
            // missing, Integer.valueOf or !! throws, and the catch keeps whatever values were set
            // before that point.
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(file)
            width = Integer.valueOf(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            )
            height = Integer.valueOf(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            )
            bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)!!
                .toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            extractor.release()
            retriever?.release()
        }

        val startTime = System.currentTimeMillis()
        val para = VideoConverter.ConversionParams()
        para.mimeType = mime
        para.width = width
        para.height = height
        para.bitRate = bitRate

        // Built from the raw crop text. For example, /x/clip.mov at 1920x1080 and 30 fps with crop
        // "80" gives /x/clip_1920x1080_30_crop_80.mp4.
        val outputFile = file.substring(0, file.lastIndexOf(".")) + "_" + width +
                "x" + height + "_" + frameRate + "_crop_" + cropRote + ".mp4"
        mTextView.append("\n output $outputFile")
        val job =
            VideoConverter("B8", file, outputFile, para, object : VideoConverter.ConversionListener {
                override fun onError(errCode: Int, message: String) {
                    postStatus("Conversion error: $errCode $message")
                }

                override fun onComplete() {
                    // Converts elapsed milliseconds to seconds, so 12500 ms shows as 12.5 seconds.
                    val s_time = System.currentTimeMillis() - startTime
                    postStatus(
                        "Conversion takes: " +
                                s_time.toDouble() / 1000 + " seconds.\n" + outputFile
                    )
                    // Reads back the encoded file so that its real size and bitrate can be
                    // compared with the requested params.
                    val mmr = MediaMetadataRetriever()

                    mmr.setDataSource(outputFile)
                    val width = Integer.valueOf(
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    )
                    val height = Integer.valueOf(
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    )
                    val bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)!!
                        .toInt()
                    mmr.release()
                    postMessage("\n" + width + "x" + height + " bitrate" + bitRate)
                }

                override fun onProgress(progress: Float) {
                    // Progress is a fraction, and toInt truncates it: 0.456 shows as 45%.
                    postStatus("Progress: " + (progress * 100).toInt() + "%")
                }
            })

        try {
            // Exceptions thrown while starting the job are only logged, with no message on screen.
            job.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 123) {
                val uri = data!!.data
                // Turns the content Uri into a File path, which MediaExtractor and
                // MediaMetadataRetriever take as a data source.
                filePath = UriUtils.uri2File(uri).absolutePath
                mTextView.text = filePath
            }
        }
    }

    override fun initData() {

        // Storage permissions are requested at runtime only on API 23 and above. Their result goes
        // to onRequestPermissionsResult, not onActivityResult, so reusing code 123 does not
        // collide with the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                123
            )
        }

        listAvcCodecs("video/avc")
    }

    companion object {
        /**
         * Launches this screen from any Context, with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SuperSteadyTest::class.java))
        }
    }


}
