/*
 * Shows one comment with its replies, page by page. start packs the comment and its dynamic into
 * the intent, and initData hands both to CommentDetailsViewModel before it builds the reply list.
 * From then on every action is a view model request whose answer updates the adapter. The two
 * helpers at the end are shared with DynamicDetailsActivity: subscribeOrToast runs a request for
 * the screen's lifetime and shows failures as a toast, and showDeleteDialog asks before a
 * deletion. The intent must be read first, because loading, replying and reporting all read
 * parentCommentBean and dynamicBean from the view model.
 */
package com.altavan.community.ui.dynamics

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altavan.commlib.dialog.CommonTipsDialog
import com.altavan.community.R
import com.altavan.community.base.CommunityBaseActivity
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.ui.dialog.CommentInputDialog
import com.altavan.community.ui.dynamics.adapter.SubCommentAdapter
import com.altavan.community.ui.dynamics.viewmodel.CommentDetailsViewModel
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.bumptech.glide.Glide
import com.uber.autodispose.android.lifecycle.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import unnamed.DynamicTranslator
import unnamed.ListLoadObserver
import unnamed.ResponseObserver
import unnamed.UserSession
import unnamed.applySchedulers

/**
 * A comment with all its replies, page by page: reply to the comment or to one of its replies,
 * like, translate, report, and delete one's own reply.
 */
@AndroidEntryPoint
class CommetDetailsActivity : Hilt_CommetDetailsActivity() {

    companion object {
        private const val KEY_COMMENT = "KEY_COMMENT"
        private const val KEY_DYNAMIC = "KEY_DYNAMIC"

        fun start(context: Context, parentComment: CommentBean, dynamicBean: DynamicBean) {
            context.startActivity(
                Intent(context, CommetDetailsActivity::class.java)
                    .putExtra(KEY_COMMENT, parentComment)
                    .putExtra(KEY_DYNAMIC, dynamicBean)
            )
        }
    }

    private val viewModel by viewModels<CommentDetailsViewModel>()
    private lateinit var rvReply: RecyclerView
    private lateinit var replyAdapter: SubCommentAdapter

    override fun getLayoutId(): Int = R.layout.activity_comment_details

    override fun initView() {
        rvReply = findViewById(R.id.rv_sub_comment)
        rvReply.layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_comment_input).setOnClickListener { showReplyInput(null) }
    }

    override fun initData() {
        // Both extras are required. The start here always puts them, and if one is missing this
        // line throws before anything is loaded.
        viewModel.parentCommentBean = intent.getParcelableExtra(KEY_COMMENT)!!
        viewModel.dynamicBean = intent.getParcelableExtra(KEY_DYNAMIC)!!
        val parent = viewModel.parentCommentBean
        findViewById<TextView>(R.id.tv_nickname).text = parent.userName
        findViewById<TextView>(R.id.tv_content).text = parent.content
        Glide.with(this).load(parent.userImg).placeholder(R.drawable.default_round_avatar)
            .into(findViewById<ImageView>(R.id.iv_avatar))
        replyAdapter = SubCommentAdapter(parent, viewModel.dynamicBean).apply {
            setOnItemLongClickListener { _, _, position ->
                val item = getItem(position)
                // Deletion is offered only on the signed-in user's own replies. The listener
                // returns true in every case, so the long press is always consumed.
                if (item != null && item.userId == UserSession.getUserInfo()) {
                    // The row is removed only after the server has answered, through
                    // showDeleteDialog's onDeleted.
                    showDeleteDialog("deleteReply", { viewModel.deleteComment(item.commentId) }) { replyAdapter.remove(position) }
                }
                true
            }
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position) ?: return@setOnItemChildClickListener
                when (view.id) {
                    R.id.iv_comment -> showReplyInput(item)
                    R.id.iv_like -> likeReply(item, position)
                    R.id.iv_avatar, R.id.tv_nickname -> PersonalInfoActivity.start(this@CommetDetailsActivity, item.userId)
                    R.id.tv_translation -> DynamicTranslator.translate(this@CommetDetailsActivity, this@CommetDetailsActivity, item) {
                        // Listener positions index the data, but adapter rows also count the
                        // header views. With one header, reply 0 is row 1, so headerLayoutCount is
                        // added before the row is redrawn with the translation payload.
                        notifyItemChanged(position + headerLayoutCount, "PAYLOAD_TRANSLATION")
                    }
                    R.id.iv_report -> openReport(
                        ReqReportDynamic("评论详情页", null, item.commentId, ReqReportDynamic.TO_TYPE_COMMENT, null, viewModel.dynamicBean, viewModel.dynamicBean.id)
                    )
                }
            }
        }
        rvReply.adapter = replyAdapter
        replyAdapter.setOnLoadMoreListener({
            // Once the view model reports the last page, the adapter is only told the list has
            // ended and nothing more is requested.
            if (viewModel.loadMoreEnd) replyAdapter.loadMoreEnd() else loadReplies(false)
        }, rvReply)
        // The first page is loaded as a refresh. Later pages come from the load-more listener.
        loadReplies(true)
    }

    private fun loadReplies(refresh: Boolean) {
        // This screen has no pull-to-refresh view, so ListLoadObserver gets null in its place.
        viewModel.loadSubComments(refresh)
            .applySchedulers()
            .autoDispose(this)
            .subscribe(ListLoadObserver(refresh, null, replyAdapter))
    }

    /** A reply to the comment, or to one of its replies when reply is given. */
    private fun showReplyInput(reply: CommentBean?) {
        if (!checkLogin()) return
        val dialog = CommentInputDialog.newInstance()
        // The input names the person being answered: the reply's author, or the parent comment's
        // author when no reply is given.
        dialog.setTargetUser((reply ?: viewModel.parentCommentBean).userName)
        dialog.setCommentListener { text ->
            if (text.isBlank()) {
                showToast(getString(R.string.comment_empty))
                return@setCommentListener
            }
            // Which request is made depends only on whether a reply was given. Either way, the
            // answer's data is appended at the end of the list.
            val request = if (reply == null) viewModel.sendComment(2, text)
            else viewModel.sendReplyToComment(2, text, reply)
            subscribeOrToast(request) {
                // The dialog closes only on success, so a failed send leaves it open for another
                // try.
                dialog.dismissAllowingStateLoss()
                replyAdapter.addData(it.data)
            }
        }
        dialog.show(supportFragmentManager, "reply")
    }

    private fun likeReply(reply: CommentBean, position: Int) {
        if (!checkLogin()) return
        subscribeOrToast(viewModel.likeComment(reply)) {
            // The row is redrawn only after the server answers, shifted by the header count as
            // elsewhere.
            replyAdapter.notifyItemChanged(position + replyAdapter.headerLayoutCount)
        }
    }
}

/** Runs a request of a community screen: onAnswer gets its answer, a failure is shown as a toast. */
internal fun <T : Any> CommunityBaseActivity.subscribeOrToast(request: Observable<T>, onAnswer: (T) -> Unit) {
    // Schedulers are applied before autoDispose, so the subscription is bound to this activity's
    // lifecycle and dropped when it ends; onAnswer is not called after that.
    request.applySchedulers()
        .autoDispose(this)
        .subscribe(object : ResponseObserver<T>(this) {
            override fun onNext(t: T) = onAnswer(t)

            // ResponseObserver reports failures with a code and a message. Only the message is
            // shown.
            override fun onErrorMsg(code: Int, message: String?) {
                showToast(message)
            }
        })
}

/** Asks before one's own comment is deleted; onDeleted runs once the request has deleted it. */
internal fun CommunityBaseActivity.showDeleteDialog(tag: String, delete: () -> Observable<BaseResponse<String>>, onDeleted: () -> Unit) {
    // The bottom dialog's negative button only closes it. The positive button closes it and then
    // sends the request.
    CommonTipsDialog(context, Gravity.BOTTOM)
        .setMessage(getString(R.string.comment_delete_tips))
        .setNegativeButton(getString(R.string.s_127)) { dialog: DialogFragment?, _ -> dialog?.dismiss() }
        .setPositiveButton(getString(R.string.s_128)) { dialog: DialogFragment?, _ ->
            dialog?.dismiss()
            // delete is called only here, on confirmation, so cancelling sends no request at all.
            subscribeOrToast(delete()) {
                onDeleted()
                // The success toast comes after onDeleted, once the list has already changed.
                showToast(getString(R.string.s_125))
            }
        }.show(supportFragmentManager, tag)
}
