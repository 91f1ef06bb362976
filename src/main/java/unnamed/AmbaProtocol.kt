package unnamed

import org.json.JSONObject

/**
 * Opens a session with an Amba camera: the token it gives is sent with every later command.
 */
class AmbaProtocol(val deviceModel: String) {

    fun connectDevice(): io.reactivex.Observable<Boolean> {
        return AmbaCmdSocketClient.sendMessage(AmbaCmdSocketClient.MSG_START_SESSION).map {
            val reply = JSONObject(it)
            if (reply.optInt("rval", -1) != 0) {
                throw IllegalStateException("session refused: $it")
            }
            AmbaCmdSocketClient.setToken(reply.optInt("param"))
            true
        }
    }
}
