package com.altavan.community.base

import android.os.Bundle
import com.altavan.commlib.base.BaseActivity
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.ui.personal.ReportActivity
import javax.inject.Inject
import unnamed.AppNavigator
import unnamed.RemoteDataSource
import unnamed.UserSession

/**
 * Base of the community's screens: the app's navigator and the community's data source (both
 * injected), the sign-in check before an action, the report screen; once the screen is set up, it
 * starts its first load.
 */
abstract class CommunityBaseActivity : BaseActivity() {

    @Inject
    lateinit var appNavigator: AppNavigator

    @Inject
    lateinit var imRepository: RemoteDataSource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startRefreshing()
    }

    /** Shows the refresh indicator and loads the first page. */
    open fun startRefreshing() {}

    /** True when signed in; else opens the sign-in screen, naming this screen as the source. */
    fun checkLogin(): Boolean {
        if (UserSession.isLogin()) {
            return true
        }
        appNavigator.openLoginFromActivity(this, TAG)
        return false
    }

    fun getUserRouter(): AppNavigator = appNavigator

    /** Reports (or shares) a dynamic, a comment or a user. */
    fun openReport(request: ReqReportDynamic) {
        ReportActivity.start(this, request)
    }
}
