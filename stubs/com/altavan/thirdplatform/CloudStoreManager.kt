// Stand-in for the cloud object store the app uploads media to (not available): PUTs each file to the backend replacement's store on loopback.
package com.altavan.thirdplatform

import android.content.Context
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class CloudStoreManager(private val context: Context) {
    private val running = ConcurrentHashMap<Int, HttpURLConnection>()

    /** Sends file under remotePath/key, telling its upload id first; emits the part sent (0..1). */
    fun upload(uploadId: Int, key: String?, remotePath: String?, file: File, onUploadId: (Int) -> Unit): Observable<Float> =
        Observable.create { emitter ->
            val id = if (uploadId != -1) uploadId else nextUploadId.incrementAndGet()
            onUploadId(id)
            val connection = URL(getStoreUrlBykey(key, remotePath)).openConnection() as HttpURLConnection
            running[id] = connection
            try {
                connection.requestMethod = "PUT"
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(file.length())
                var sent = 0L
                connection.outputStream.use { output ->
                    file.inputStream().use { input ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            sent += read
                            emitter.onNext(if (file.length() == 0L) 1f else sent.toFloat() / file.length())
                        }
                    }
                }
                if (connection.responseCode !in 200..299) throw IOException("store answered ${connection.responseCode}")
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.tryOnError(e)
            } finally {
                running.remove(id)
                connection.disconnect()
            }
        }

    fun abortUpload(uploadId: Int, remotePath: String?, key: String?) {
        running.remove(uploadId)?.disconnect()
    }

    companion object {
        const val IMAGE_DIR = "image"
        const val VIDEO_DIR = "video"
        const val THUMB_DIR = "thumb"
        private val nextUploadId = AtomicInteger()

        @JvmStatic
        fun genFileKey(suffix: String?): String = UUID.randomUUID().toString().replace("-", "") + "." + suffix

        @JvmStatic
        fun getStoreUrlBykey(key: String?, remotePath: String?): String =
            System.getProperty("sportdv.backend.url", "http://127.0.0.1/").trimEnd('/') + "/store/$remotePath/$key"
    }
}
