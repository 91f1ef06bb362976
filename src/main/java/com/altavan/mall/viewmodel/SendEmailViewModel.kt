/*
 * Resends the account activation mail and reloads the user info, each through `launchWithState`
 * into its own LiveData. The view can therefore watch the resend result and the refreshed user
 * (for example, to check activation) independently.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData

import com.altavan.mall.model.rep.ResultState
import com.altavan.user.bean.UserInfo
import unnamed.SendEmailRepository

/**
 * desc : 邮件激活
 */
class SendEmailViewModel(private val sendEmailRepository: SendEmailRepository) : BaseViewModel() {


    /**
     * 激活状态
     */
    var activationState= MutableLiveData<ResultState<Any>>()

    /**
     * 重新发送邮件激活
     */
    fun sendActivationMail() {
        launchWithState({
            sendEmailRepository.sendActivationMail()
        }, activationState, true)
    }

    /**
     * 查询激活状态
     */
    var userInfoState = MutableLiveData<ResultState<UserInfo>>()

    /**
     * 查询用户信息
     */
    fun getUserInfo() {
        launchWithState({
            sendEmailRepository.loadUserInfo()
        }, userInfoState, true)
    }


}
