package unnamed

import io.reactivex.Observable
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The data socket of an Amba camera (port 8787): file bytes that a command on the command socket
 * announced (a thumbnail to receive, a file to upload).
 */
object AmbaDataSocketClient {
    private const val PORT = 8787
    const val MSG_PUT_FILE = 1286

    private var socket: Socket? = null

    @JvmStatic
    @Synchronized
    fun prepare() {
        disconnect()
        socket = Socket().apply { connect(InetSocketAddress(CameraHost.get("192.168.42.1"), PORT), 5000) }
    }

    @JvmStatic
    @Synchronized
    fun disconnect() {
        try {
            socket?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        socket = null
    }

    /** Reads size bytes from the data socket into the file at path. */
    @JvmStatic
    fun receiveFile(path: String, size: Long) {
        val input = (socket ?: throw IllegalStateException("data socket not prepared")).getInputStream()
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            val buffer = ByteArray(8192)
            var left = size
            while (left > 0) {
                val n = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (n < 0) break
                out.write(buffer, 0, n)
                left -= n
            }
        }
    }

    /**
     * Announces file as remotePath on the command socket, then sends its bytes; emits true when all
     * are sent.
     */
    @JvmStatic
    fun uploadFile(file: File, remotePath: String, progress: (Float) -> Unit): Observable<Boolean> {
        return AmbaCmdSocketClient.sendCommand(
            MSG_PUT_FILE,
            JSONObject().put("token", AmbaCmdSocketClient.getToken()).put("msg_id", MSG_PUT_FILE)
                .put("param", remotePath).put("size", file.length()).put("offset", 0)
        ).map {
            val out = (socket ?: throw IllegalStateException("data socket not prepared")).getOutputStream()
            val total = file.length().coerceAtLeast(1)
            var sent = 0L
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    sent += n
                    progress(sent.toFloat() / total)
                }
            }
            out.flush()
            true
        }
    }
}
