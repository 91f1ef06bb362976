/*
 * Lets the user pick any file through the system chooser, copies it into a cache file, then sends
 * it to the server through HytApi. The copy happens in onActivityResult and is kept in zipFile;
 * upadte reads zipFile, so nothing is sent until a copy has succeeded. The upload is a chain:
 * checkUpgrade runs first, and only after it emits does uploadFirmware send the file as a
 * multipart part. Status lines, paths and server replies are appended to tv_msg.
 */
package com.altavan.sportdv.ui.devicetest

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.altavan.commlib.base.BaseActivity
import com.altavan.sportdv.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.InputStream
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Source
import okio.buffer
import okio.sink
import okio.source
import unnamed.CacheFileHelper
import unnamed.CameraDevice
import unnamed.ConnectionManager
import unnamed.HytApi

@AndroidEntryPoint
class HytHaisiTestActivity : Hilt_HytHaisiTestActivity() {
    @Inject
    lateinit var hytApi: HytApi
    /**
     * Links the chooser launched in openFileChooser to the result check in onActivityResult.
     */
    private val requestCode = 1
    lateinit var protocol: CameraDevice
    private lateinit var btn_select_file:Button
    private lateinit var btn_update:Button
    private lateinit var tv_msg:TextView
    private lateinit var et_version_name:EditText



    companion object {}

    override fun getLayoutId()= R.layout.activity_hyt_haisi_test



    override fun initViews() {

        btn_select_file = findViewById(R.id.btn_select_file)
        btn_update = findViewById(R.id.btn_update)
        tv_msg = findViewById(R.id.tv_msg)
        et_version_name = findViewById(R.id.et_version_name)

        btn_select_file.setOnClickListener {openFileChooser()}
        btn_update.setOnClickListener {upadte()}

    }

    override fun initData() {


        val deviceModel = intent.getStringExtra("deviceMOdel")

        // Uses the device model passed in the "deviceMOdel" intent extra.
        protocol =  ConnectionManager.getInstance().getDevice(deviceModel)

    }



    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload"), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from cancelled pickers or other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            saveSelectedFile(data!!.data)
        }
    }



    /**
     * Null means that no file has been chosen yet or that the last copy failed, and in that case
     * upadte sends nothing.
     */
    private var zipFile: File?=null

    private fun saveSelectedFile(uri: Uri?) {
        tv_msg.append("\n")
        tv_msg.append(uri.toString())

        //保存文件
        var source: Source? = null
        var sink: BufferedSink? = null
        try {
            val inputStream: InputStream? =
                uri?.let { contentResolver.openInputStream(it) }
            source = inputStream?.source()
            val file = CacheFileHelper.createCacheFile("brave7Test.zip")
            // Removes a copy left by an earlier selection before the new bytes are written to the
            // same cache name.
            if (file.exists()) {
                file.delete()
            }

            sink = file.sink().buffer()
            // Copies in chunks of up to 1024 * 200 = 204800 bytes until read returns -1. emit
            // pushes each chunk to the file. A null Uri or stream makes source!! throw, which
            // lands in the catch block.
            while (source!!.read(sink.buffer, 1024L * 200) != -1L) {
                sink.emit()
            }
            source.close()
            sink.close()
            // Set only after the whole copy succeeds; on any exception zipFile is cleared.
            zipFile = file
            tv_msg.append(zipFile?.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            zipFile = null
            appendToTextView(e.message ?: e.toString())
        } finally {
            // Releases the streams when an exception skipped the closes inside try.
            source?.close()
            sink?.close()
        }
    }




    /**
     * Upload file to server
     */
     private fun upadte() {


         val file = zipFile
         if (file != null) {

             // Sends the model string, the version text the user typed and the file size in bytes,
             // or 0 if zipFile is null.
             hytApi.checkUpgrade("Brave7", et_version_name.text.toString(), zipFile?.length()?:0)
                 .flatMap {
                     // Shows the check reply first, so the user sees it before the upload result.
                     postMessage(it)
                     hytApi.uploadFirmware(
                         MultipartBody.Part.createFormData("fw", zipFile?.name, RequestBody.create("*/*".toMediaTypeOrNull(), file))
                     )
                 }
                 .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                 .subscribe( {
                     postMessage(it)
                 }
                     , { postMessage(it.message ?: it.toString()) }, {})
         }
    }

    private fun postMessage(msg: String) {

        // Rx callbacks may arrive off the main thread, so the TextView update is posted through
        // runOnUiThread.
        runOnUiThread { appendToTextView(msg) }
    }



    private fun appendToTextView(msgs: String) {
        tv_msg.append("\n")
        tv_msg.append(msgs)
    }

}
