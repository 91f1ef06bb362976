package unnamed

import com.altavan.sportdv.SportApplication

/**
 * Starts the SDKs that may run only after the user accepted the privacy agreement.
 */
object SdkInitializer {
    fun init(application: SportApplication) {
        SdkManager.init(application, "YOUR_APP_ID", "YOUR_APP_SECRET")
    }
}
