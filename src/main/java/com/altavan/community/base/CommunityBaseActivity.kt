package com.altavan.community.base

import android.os.Bundle
import com.altavan.commlib.base.BaseActivity

/**
 * Base of the community's list screens: once the screen is set up, it starts its first load.
 */
abstract class CommunityBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startRefreshing()
    }

    /** Shows the refresh indicator and loads the first page. */
    open fun startRefreshing() {}
}
