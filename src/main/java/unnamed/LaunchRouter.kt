package unnamed

import android.content.Context

/**
 * Chooses where the app goes after the splash: the sign-in screen when this install must sign in
 * and nobody is signed in, else the main screen.
 */
object LaunchRouter {

    fun route(context: Context, openMainPage: () -> UnitValue?, forceLoginPage: () -> UnitValue?) {
        if (UserSession.isForceLogin() == true && !UserSession.isLogin()) {
            forceLoginPage()
        } else {
            openMainPage()
        }
    }
}
