package unnamed

import android.content.Context

/**
 * The third-party SDK credentials of this build, kept for the SDKs that read them.
 */
object SdkManager {
    var appId: String? = null
        private set
    var appSecret: String? = null
        private set

    fun init(context: Context, appId: String, appSecret: String) {
        this.appId = appId
        this.appSecret = appSecret
    }
}
