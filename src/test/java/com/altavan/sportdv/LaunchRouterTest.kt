package com.altavan.sportdv

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.LaunchRouter
import unnamed.SpHelper
import unnamed.UnitValue

/** Where the app goes after the splash: the sign-in screen only for a forced, signed-out install. */
@RunWith(RobolectricTestRunner::class)
class LaunchRouterTest {

    private fun route(): String {
        var page = ""
        LaunchRouter.route(RuntimeEnvironment.getApplication(), { page = "main"; UnitValue }, { page = "login"; UnitValue })
        return page
    }

    @Test
    fun forcedLoginOpensSignInUntilSignedIn() {
        assertEquals("main", route())
        SpHelper.put("SP_FORCE_LOGIN", true)
        assertEquals("login", route())
        SpHelper.putString("SP_USER_TOKEN", "t1")
        assertEquals("main", route())
    }
}
