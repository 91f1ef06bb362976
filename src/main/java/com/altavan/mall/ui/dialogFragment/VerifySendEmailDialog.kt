/*
 * A dialog that lets the user request an activation email and then check whether the account has
 * been verified. The factory stores optional error text and code in the arguments;
 * onActivityCreated binds the views, shows that error if there is one, wires the close, send and
 * verify buttons, and starts observing SendEmailViewModel. A send result updates the title. A
 * verify result either replaces the stored user record, reloads tasks and dismisses, or shows a
 * retry prompt. The views must be bound before showErrorText or the observers run.
 */
package com.altavan.mall.ui.dialogFragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.blankj.utilcode.util.ScreenUtils
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.mall.R
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.ResultStateHandler
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.UserTaskViewModel
import com.altavan.user.bean.UserInfo

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.UserDao

@AndroidEntryPoint
class VerifySendEmailDialog: Hilt_VerifySendEmailDialog() {

    companion object Factory {
        /**
         * A null argument is left out of the bundle, so it reads back later as null text or, for
         * the code, the default 0.
         */
        fun newInstance(sendText: String? = null, clickCode: Int? = null): VerifySendEmailDialog {
            val args = Bundle()
            sendText?.let {
                args.putString("error_text", sendText)
            }
            clickCode?.let {
                args.putInt("error_code", clickCode)
            }
            val dialog = VerifySendEmailDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private val sendEmailViewModel: SendEmailViewModel by viewModels()

    @Inject
    lateinit var userInfoDao: UserDao
    @Inject
    lateinit var mUserTaskViewModel: UserTaskViewModel
    /**
     * The width is the app screen width minus 20 mm converted to pixels; the height wraps the
     * content.
     */
    override fun getDialogSize(): IntArray {
        return intArrayOf(
            ScreenUtils.getAppScreenWidth() - AutoSizeUtils.mm2px(requireContext(), 20f),
            WRAP_CONTENT
        )
    }

    /**
     * These lateinit views are assigned in onActivityCreated, and touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sendText: AlphaTextView
    private lateinit var title: TextView
    private lateinit var verifySuccess: AlphaTextView
    private lateinit var dialogClose: AlphaImageButton
    private lateinit var titleText: TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_send_email, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val errorText = arguments?.getString("error_text")
        // A missing key yields 0 here, which showErrorText treats like any code other than 631.
        val clickCode = arguments?.getInt("error_code", 0)
        sendText = requireView().findViewById(R.id.send_text)
        title = requireView().findViewById(R.id.title)
        verifySuccess = requireView().findViewById(R.id.verify_success)
        dialogClose = requireView().findViewById(R.id.dialog_close)
        titleText = requireView().findViewById(R.id.title_text)
        // Only non-empty text triggers the error display, so a code passed without text shows
        // nothing.
        if (!TextUtils.isEmpty(errorText)){
           showErrorText(clickCode,errorText)
        }
        dialogClose.setOnClickListener(::onCloseClick)
        sendText.setOnClickListener(::onSendClick)
        verifySuccess.setOnClickListener(::onVerifyClick)

        observeViewModel()
    }

    private fun observeViewModel() {
        // The observers are bound to the fragment itself as lifecycle owner, not to its view
        // lifecycle.
        sendEmailViewModel.activationState.observe(this){ result ->
            handleSendResult(result)
        }
        sendEmailViewModel.userInfoState.observe(this){ result ->
            handleVerifyResult(result)
        }
    }

    /**
     * On success the subtitle is hidden and the title becomes guide_22; on error the server's code
     * and message go through showErrorText.
     */
    private fun handleSendResult(result: ResultState<Any>) {
        ResultStateHandler.parseState(
            owner = this,
            result = result,
            onSuccess = {
                titleText.visibility = View.GONE
                title.setText(R.string.guide_22)
            },
            onError = { showErrorText(it.errCode, it.errorMsg) }
        )
    }

    private fun handleVerifyResult(result: ResultState<UserInfo>) {
    ResultStateHandler.parseState(
            owner = this,
            result = result,
            onSuccess = { userInfo: UserInfo ->
                if (userInfo.isVerify == 1) {
                    // Replace local user info
                    userInfoDao.deleteAll()
                    // deleteAll runs first, so the freshly fetched record is the only one stored.
                    userInfoDao.insert(userInfo)
                    // Refresh tasks
                    mUserTaskViewModel.loadUserCurrentTask(true)
                    // The dialog closes only after the record has been stored and the task reload
                    // has been requested.
                    dismissAllowingStateLoss()
                } else {
                    // The account is not yet verified, so the dialog stays open with the guide_19
                    // and guide_23 prompts and the user can verify again.
                    titleText.visibility = View.VISIBLE
                    titleText.setText(R.string.guide_19)
                    title.setText(R.string.guide_23)
                }
            },
            onError = {
                titleText.visibility = View.VISIBLE
                titleText.setText(R.string.guide_19)
                title.text = it.errorMsg
            }
        )
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSendClick(view: View) {
        sendEmailViewModel.sendActivationMail()
    }

    private fun onVerifyClick(view: View) {
        sendEmailViewModel.getUserInfo()
    }

    private fun showErrorText(clickCode: Int?, clickText: String?) {
        titleText.visibility = View.VISIBLE
        titleText.setText(R.string.dialog_tips)
        // Only code 631 may show the passed text, falling back to guide_21 when the text is null.
        // Any other code, including null or 0, shows guide_21 and drops the text. For example,
        // (631, "x") shows "x" and (500, "x") shows guide_21.
        when (clickCode) {
            631 -> {
                title.text = clickText ?: getString(R.string.guide_21)
            }
            else -> title.setText(R.string.guide_21)
        }
    }

}
