/*
 * A full-width dialog, anchored to the bottom of the screen, for typing a comment. The send button
 * hides the keyboard and passes the raw input text to the listener set through setCommentListener.
 * The keyboard is shown 200 ms after each start and is hidden inside the dialog's own dismiss.
 * Every dismissal clears the target user and the typed text. setTargetUser only changes the hint
 * when it is called before the view is created, because updateHint runs once, from onViewCreated.
 */
package com.altavan.community.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.KeyboardUtils
import com.altavan.commlib.base.BaseDialogFragment
import com.altavan.community.R
import unnamed.LogHelper

class CommentInputDialog : BaseDialogFragment() {
    /**
     * Receives the input exactly as typed, not trimmed; when no listener is set, pressing send
     * only hides the keyboard.
     */
    private var commentListener: ((String) -> Unit)? = null

    private lateinit var sendButton: ImageView
    private lateinit var commentInput: EditText
    private var targetUser: String? = null

    // Dismisses the dialog once the soft keyboard is hidden
    private val softInputListener: KeyboardUtils.OnSoftInputChangedListener by lazy {
        KeyboardUtils.OnSoftInputChangedListener { height ->
            if (height == 0) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun getDialogSize(): IntArray = intArrayOf(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Because dismiss is overridden on the Dialog itself, every dismissal through this dialog
        // hides the keyboard from the input first.
        val dialog = object : Dialog(requireActivity(), theme) {
            override fun dismiss() {
                hideKeyboard(commentInput)
                super.dismiss()
            }
        }
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_comment_input, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { KeyboardUtils.unregisterSoftInputChangedListener(it.window) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // These resets let a reused instance start with no reply target and an empty input after
        // each dismissal; the hint set earlier is left as it was.
        targetUser = null
        commentInput.setText("")
    }

    override fun onStart() {
        super.onStart()
        // Posted on the input with a 200 ms delay instead of being called directly, and repeated
        // on every onStart, so the keyboard is requested again each time the dialog starts.
        commentInput.postDelayed({ showKeyboard() }, 200)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sendButton = view.findViewById(R.id.iv_send_comment)
        commentInput = view.findViewById(R.id.et_comment_input)
        // Registered against the activity and unregistered with the activity's window in
        // onDestroyView; the callback only logs the keyboard height at verbose level.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity()) { height: Int ->
            logInputHeight(
                height
            )
        }
        updateHint()
        sendButton.setOnClickListener { view: View -> onSendClicked(view) }
    }

    fun setCommentListener(listner: (String) -> Unit) {
        commentListener = listner
    }

    private fun onSendClicked(view: View) {
        hideKeyboard(commentInput)
        // Nothing here dismisses the dialog or clears the text; the text is cleared only in
        // onDismiss.
        commentListener?.invoke(commentInput.text.toString())
    }

    private fun updateHint() {
        if (targetUser != null) {
            // The hint becomes the string resource, a space, then the target user; with no target,
            // the layout's own hint stays.
            commentInput.hint = requireContext().getString(R.string.s_102) + " " + targetUser
        }
    }

    fun setTargetUser(tagetUser: String) {
        this.targetUser = tagetUser
    }

    private fun hideKeyboard(editText: EditText) {
        KeyboardUtils.hideSoftInput(editText)
    }

    private fun showKeyboard() {
        KeyboardUtils.showSoftInput(commentInput)
    }

    companion object {
        fun newInstance(): CommentInputDialog {
            val args = Bundle()
            val fragment = CommentInputDialog()
            fragment.arguments = args
            return fragment
        }

        private fun logInputHeight(height: Int) {
            LogHelper.logVerbose("输入框高度：" + height)
        }
    }
}
