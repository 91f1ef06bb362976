/*
 * Asks the user to verify their email, picking the title and message from the IS_SEND_WORK
 * argument and filling the message with AK_NUMBER. Tapping the button asks SendEmailViewModel to
 * send an activation mail. The dialog observes activationState, and on either outcome reported
 * through parseState it opens VerifySendEmailDialog and dismisses itself. The view fields are
 * assigned only in onActivityCreated.
 */
package com.altavan.mall.ui.dialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.mall.R
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.parseState
import dagger.hilt.android.AndroidEntryPoint
import me.jessyan.autosize.utils.AutoSizeUtils

@AndroidEntryPoint
class VerifyEmailDialog : Hilt_VerifyEmailDialog() {

    companion object

    /**
     * Scoped to this dialog by viewModels(), so activationState lasts only as long as the dialog.
     */
    private val sendEmailViewModel: SendEmailViewModel by viewModels()

    lateinit var dialog_text: TextView
    lateinit var title: AppCompatTextView
    lateinit var dialog_button: AlphaTextView
    lateinit var dialog_close: AlphaImageButton

    private fun observeSendState() {
        sendEmailViewModel.activationState.observe(this) { onSendStateChanged(it) }
    }

    /**
     * Both callbacks open VerifySendEmailDialog in the parent activity under this dialog's tag.
     * The error callback also passes errorMsg and errCode. If the activity is not an
     * AppCompatActivity, nothing follows, but this dialog still closes.
     */
    private fun onSendStateChanged(state: ResultState<Any>) {
        parseState(state, {
            (requireActivity() as? AppCompatActivity)?.let { parent ->
                VerifySendEmailDialog.newInstance().show(parent.supportFragmentManager, tag)
            }
            dismissAllowingStateLoss()
        }, {
            (requireActivity() as? AppCompatActivity)?.let { parent ->
                VerifySendEmailDialog.newInstance(it.errorMsg, it.errCode).show(parent.supportFragmentManager, tag)
            }
            dismissAllowingStateLoss()
        })
    }

    /**
     * Width is the app screen width minus 20mm in pixels, so 1080px with 20mm equal to 60px gives
     * 1020. Height wraps the content.
     */
    override fun getDialogSize(): IntArray =
        intArrayOf(ScreenUtils.getAppScreenWidth() - AutoSizeUtils.mm2px(requireContext(), 20f), WRAP_CONTENT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_guide_verify_email, container, false)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog_text = requireView().findViewById(R.id.dialog_text)
        title = requireView().findViewById(R.id.title)
        dialog_button = requireView().findViewById(R.id.dialog_button)
        dialog_close = requireView().findViewById(R.id.dialog_close)
        // With no arguments these default to 0 and false, giving the guide_11 title and guide_2
        // text formatted with 0.
        val number = arguments?.getInt("AK_NUMBER") ?: 0
        val isSendWork = arguments?.getBoolean("IS_SEND_WORK") ?: false
        val text = if (isSendWork) R.string.guide_12 else R.string.guide_2
        dialog_text.text = StringUtils.getString(text, number)
        title.text = if (isSendWork) getString(R.string.guide_10) else getString(R.string.guide_11)
        // Each tap sends a new request, and its result arrives through the observer registered
        // below.
        dialog_button.setOnClickListener {
            sendEmailViewModel.sendActivationMail()
        }
        dialog_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        observeSendState()
    }
}
