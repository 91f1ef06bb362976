/*
 * Hosts ContactFragment under a back button that closes the screen.
 */
package com.altavan.community.ui.friend

import android.content.Context
import android.content.Intent
import com.altavan.commlib.base.BaseActivity
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Find friends: the people of the phone's contacts.
 */
@AndroidEntryPoint
class FriendHomeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_friend_home

    override fun initView() {
        findViewById<AlphaImageButton>(R.id.btn_back).setOnClickListener { finish() }
        // After a recreation the fragment manager restores the fragment already in the container,
        // so adding another would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, ContactFragment()).commit()
        }
    }

    companion object {
        fun launch(context: Context) {
            // Opens this screen from any context.
            context.startActivity(Intent(context, FriendHomeActivity::class.java))
        }
    }
}
