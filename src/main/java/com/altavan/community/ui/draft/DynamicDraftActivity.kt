/*
 * Hosts one lazily created draft-list fragment in the layout's fragment container. It forwards
 * activity results to that fragment and lets it veto the back press, so leaving selection mode
 * comes before closing the screen.
 */
package com.altavan.community.ui.draft

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.FragmentUtils
import com.altavan.commlib.base.BaseActivity
import com.altavan.community.R

class DynamicDraftActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DynamicDraftActivity::class.java))
        }
    }

    val fragment by lazy { DynamicDraftFragment() }

    override fun initData() {
    }

    override fun initFragment() {
        FragmentUtils.replace(supportFragmentManager, fragment, R.id.layout_fragment)
    }

    override fun getLayoutId(): Int = R.layout.activity_denamic_draft

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // initFragment shows this same instance, so results from the video editor reach the
        // fragment that launched it.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (fragment.canExit()) {
            super.onBackPressed()
        }
    }
}
