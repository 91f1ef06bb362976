package unnamed

import android.content.Context
import com.dalrivio.api.BaseSdkEntry

/**
 * Starts the app's SDKs at launch: the video editor's engine with the app's id and secret.
 */
object SdkManager {
    fun init(context: Context, appId: String, appSecret: String) {
        BaseSdkEntry.initialize(context, appId, appSecret)
    }
}
