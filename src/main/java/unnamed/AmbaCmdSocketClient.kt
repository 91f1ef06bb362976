/*
 * Keeps one TCP connection to the camera's command port, opened on the first send, and a reader
 * thread that splits the incoming bytes into JSON objects and publishes each one on a subject.
 * Senders filter that stream by msg_id to pick up their reply, while status listeners see every
 * message. The session token set by setToken is added to the requests built here; release, or the
 * end of the stream, clears the connection so the next send reconnects.
 */
package unnamed

import com.altavan.sportdv.bean.device.amba.rep.RepAmbaMsg
import com.altavan.sportdv.bean.device.amba.rep.RepThumb
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The command socket of an Amba camera (port 7878): JSON requests with a session token and a
 * msg_id; the camera answers each with a JSON object of the same msg_id and may send status
 * messages at any time.
 */
object AmbaCmdSocketClient {
    private const val PORT = 7878
    const val MSG_START_SESSION = 257
    const val MSG_STOP_SESSION = 258
    const val MSG_GET_ALL_SETTINGS = 3
    const val MSG_LIST_FILES = 1282
    const val MSG_GET_THUMB = 1025

    private val gson = Gson()
    private var socket: Socket? = null
    private var output: OutputStream? = null
    private val messages = PublishSubject.create<String>()

    @Volatile
    private var token = 0

    @JvmStatic
    fun getToken(): Int = token

    fun setToken(value: Int) {
        token = value
    }

    /** Every message the camera sends, as its JSON text. */
    @JvmStatic
    fun getStatusMessages(): Observable<String> = messages

    @Synchronized
    private fun connect(): OutputStream {
        // Reuses an open connection; the method is synchronized so two concurrent sends cannot
        // open two sockets.
        output?.let { return it }
        val s = Socket()
        s.connect(InetSocketAddress(CameraHost.get("192.168.42.1"), PORT), 5000)
        socket = s
        val input = s.getInputStream()
        // The reader thread gets this socket so that, when it ends, it can tell whether this is
        // still the current connection.
        Thread({ readLoop(s, input) }, "amba-cmd").start()
        return s.getOutputStream().also { output = it }
    }

    /** Splits the byte stream into JSON objects by their braces. */
    private fun readLoop(s: Socket, input: InputStream) {
        val text = StringBuilder()
        var depth = 0
        var inString = false
        var escape = false
        try {
            while (true) {
                val c = input.read()
                if (c < 0) break
                val ch = c.toChar()
                // Bytes before an opening brace, such as whitespace between messages, are dropped.
                if (depth == 0 && ch != '{') continue
                text.append(ch)
                // Braces inside strings are not counted; a backslash skips the next character, so
                // an escaped quote does not end the string.
                if (inString) {
                    if (escape) escape = false
                    else if (ch == '\\') escape = true
                    else if (ch == '"') inString = false
                    continue
                }
                when (ch) {
                    '"' -> inString = true
                    '{' -> depth++
                    '}' -> {
                        depth--
                        if (depth == 0) {
                            messages.onNext(text.toString())
                            text.setLength(0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.logVerbose("AmbaCmdSocketClient", "socket closed: $e")
        }
        synchronized(this) {
            // Clears the fields only if release or a reconnect has not already replaced this
            // socket.
            if (socket === s) {
                socket = null
                output = null
            }
        }
    }

    /**
     * Sends json (its msg_id is msgId) and gives the camera's first answer to that msg_id.
     */
    @JvmStatic
    fun sendCommand(msgId: Int, json: JSONObject): Observable<String> {
        return Observable.defer {
            val out = connect()
            // listening before the request goes out, so a quick answer is not missed
            val reply = messages.filter { JSONObject(it).optInt("msg_id", -1) == msgId }.take(1).replay(1).autoConnect(0)
            synchronized(this) {
                // Writes are synchronized so two requests cannot interleave their bytes on the
                // socket.
                out.write(json.toString().toByteArray())
                out.flush()
            }
            reply
        }
    }

    @JvmStatic
    fun sendMessage(msgId: Int): Observable<String> {
        return sendCommand(msgId, JSONObject().put("token", token).put("msg_id", msgId))
    }

    @JvmStatic
    fun sendFileMessage(msgId: Int, param: String): Observable<String> {
        return sendCommand(msgId, JSONObject().put("token", token).put("msg_id", msgId).put("param", param))
    }

    @JvmStatic
    fun getAllSettings(): Observable<RepAmbaMsg> =
        sendMessage(MSG_GET_ALL_SETTINGS).map { gson.fromJson(it, RepAmbaMsg::class.java) }

    @JvmStatic
    fun sendGetAllFiles(): Observable<RepAmbaMsg> =
        sendMessage(MSG_LIST_FILES).map { gson.fromJson(it, RepAmbaMsg::class.java) }

    @JvmStatic
    fun getThumb(fileName: String): Observable<RepThumb> =
        sendCommand(
            MSG_GET_THUMB,
            JSONObject().put("token", token).put("msg_id", MSG_GET_THUMB).put("param", fileName).put("type", "thumb")
        ).map { gson.fromJson(it, RepThumb::class.java) }

    /**
     * The token is reset only when the camera answers the stop message.
     */
    @JvmStatic
    fun sendDisconnect(): Observable<String> = sendMessage(MSG_STOP_SESSION).doOnNext { token = 0 }

    @JvmStatic
    @Synchronized
    fun release() {
        try {
            socket?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        socket = null
        output = null
        token = 0
    }
}
