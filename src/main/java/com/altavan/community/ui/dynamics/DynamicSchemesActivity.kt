/*
 * Handles an incoming share link. It opens the details of the work named by the workid query
 * parameter, or the main screen at index 0 when that parameter is missing or empty. It then
 * finishes at once, so it never stays on the back stack.
 */
package com.altavan.community.ui.dynamics

import android.os.Bundle
import android.text.TextUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.AppNavigator

/**
 * 分享作品
 */
@AndroidEntryPoint
class DynamicSchemesActivity : Hilt_DynamicSchemesActivity() {
    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val workId = intent?.data?.getQueryParameter("workid")

        if (TextUtils.isEmpty(workId)) {
            startModuleActivityManager.openMain(this, 0)
        } else {
            DynamicDetailsActivity.start("分享作品", this, workId!!)
        }

        finish()
    }

}
