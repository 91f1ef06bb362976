package com.altavan.mall.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.rep.RepAccountInfo
import unnamed.MallApi

/**
 * The signed-in user's mall account (level, coins, sign-in state) and unread notice count, shared
 * by the screens that show them.
 */
class UserAccountViewModel(private val mallApi: MallApi, private val application: Application) : BaseViewModel() {

    private val accountInfo = MutableLiveData<RepAccountInfo>()
    private val unreadCount = MutableLiveData<Int>()

    fun getAccountInfoData(): LiveData<RepAccountInfo> = accountInfo

    fun getUnreadCountLiveData(): LiveData<Int> = unreadCount

    /**
     * Loads the account once; refresh loads it again. A failed load (e.g. signed out) clears it.
     */
    @JvmOverloads
    fun loadUserInfo(refresh: Boolean = false) {
        if (!refresh && accountInfo.value != null) return
        launch({ mallApi.getAccountInfo() }, { accountInfo.value = it }, { accountInfo.value = null })
    }

    @JvmOverloads
    fun loadSystemUnreadCount(refresh: Boolean = false) {
        if (!refresh && unreadCount.value != null) return
        launch({ mallApi.getSystemUnreadCount() }, { unreadCount.value = it })
    }

    /**
     * Today's sign-in succeeded: the account is loaded again, signed in, one day more in a row,
     * with the coins and EXP the sign-in gave.
     */
    fun markSignedIn() = loadUserInfo(true)
}
