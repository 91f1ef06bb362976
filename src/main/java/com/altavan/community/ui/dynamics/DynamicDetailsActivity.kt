/*
 * Shows one dynamic with its comments. start either hands over the whole DynamicBean or only its
 * id. initData puts the bean into DynamicsViewModel, or first loads it by id; then bindDynamic
 * fills the header and loadComments fetches the first page. Later actions change
 * viewModel.dynamicBean and the comment beans in place, and the header is redrawn from them, so
 * bindDynamic and updateLikeAndFollow may run only once the bean is set. When a seek position
 * comes with the intent, the list's video player state is taken over through SwitchUtil. The
 * player is paused with the screen and released when it is destroyed.
 */
package com.altavan.community.ui.dynamics

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.R
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.Talk
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.ui.dialog.CommentInputDialog
import com.altavan.community.ui.dynamics.adapter.DynamicCommentListAdapter
import com.altavan.community.ui.dynamics.adapter.DynamicDetailsMultipleImgAdapter
import com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.altavan.community.widget.player.LiteVideoPlayer
import com.altavan.community.widget.player.SwitchUtil
import com.bumptech.glide.Glide
import com.uber.autodispose.android.lifecycle.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import unnamed.DynamicTranslator
import unnamed.ListLoadObserver
import unnamed.ResponseObserver
import unnamed.UserSession
import unnamed.applySchedulers

/**
 * A dynamic with its comments: the dynamic's text, pictures or video, like and follow; its comments
 * page by page, each with its first replies; comment, reply, like, translate, report and delete
 * one's own comment. A video row of a list hands its player over (the list saved it in SwitchUtil),
 * so the video goes on from where it was.
 */
@AndroidEntryPoint
class DynamicDetailsActivity : Hilt_DynamicDetailsActivity() {

    companion object {
        private const val KEY_DYNAMIC = "KEY_DYNAMIC"
        private const val KEY_DYNAMIC_ID = "KEY_DYNAMIC_ID"
        private const val KEY_SOURCE = "KEY_SOURCE"
        private const val KEY_VIDEO_SEEK_INDEX = "KEY_VIDEO_SEEK_INDEX"

        /**
         * The seek index is put only when it is given. Later, whether the extra is present, not
         * its value, decides whether the list's player state is taken over.
         */
        fun start(source: String, context: Context, dynamicBean: DynamicBean, videoSeekIndex: Int? = null) {
            val intent = Intent(context, DynamicDetailsActivity::class.java)
                .putExtra(KEY_SOURCE, source)
                .putExtra(KEY_DYNAMIC, dynamicBean)
            if (videoSeekIndex != null) {
                intent.putExtra(KEY_VIDEO_SEEK_INDEX, videoSeekIndex)
            }
            context.startActivity(intent)
        }

        /** Opens a dynamic known only by its id (a shared link); it is loaded first. */
        fun start(source: String, context: Context, workId: String) {
            // With only an id there is no bean yet. initData sees that KEY_DYNAMIC is missing and
            // loads the dynamic first.
            context.startActivity(
                Intent(context, DynamicDetailsActivity::class.java)
                    .putExtra(KEY_SOURCE, source)
                    .putExtra(KEY_DYNAMIC_ID, workId)
            )
        }
    }

    private val viewModel by viewModels<DynamicsViewModel>()
    private lateinit var rvComment: RecyclerView
    private lateinit var header: View
    private lateinit var tvCommentCount: TextView
    /**
     * This label is used when the intent brings no source. It is passed to the view model and to
     * comment reports.
     */
    private var source = "作品详情页"

    /**
     * The adapter is created on first use, which is initView adding the header. Its listeners get
     * data positions, so every redraw adds headerLayoutCount.
     */
    private val commentAdapter: DynamicCommentListAdapter by lazy {
        DynamicCommentListAdapter().apply {
            // Tapping a comment row starts a reply to that comment, the same as its comment icon.
            setOnItemClickListener { _, _, position -> getItem(position)?.let { showCommentInput(it) } }
            setOnItemLongClickListener { _, _, position ->
                val item = getItem(position)
                // Only the signed-in user's own comments can be deleted. The row is removed after
                // the server confirms, and the long press is always consumed.
                if (item != null && item.userId == UserSession.getUserInfo()) {
                    showDeleteDialog("deleteComment", { viewModel.deleteComment(item.commentId) }) { commentAdapter.remove(position) }
                }
                true
            }
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position) ?: return@setOnItemChildClickListener
                when (view.id) {
                    R.id.iv_like -> likeComment(item, position)
                    R.id.iv_comment -> showCommentInput(item)
                    // The mask over a comment's first replies opens the full thread in
                    // CommetDetailsActivity.
                    R.id.sub_comment_mask -> CommetDetailsActivity.start(this@DynamicDetailsActivity, item, viewModel.dynamicBean)
                    R.id.tv_nickname, R.id.iv_avatar -> PersonalInfoActivity.start(this@DynamicDetailsActivity, item.userId)
                    R.id.tv_translation -> DynamicTranslator.translate(this@DynamicDetailsActivity, this@DynamicDetailsActivity, item) {
                        notifyItemChanged(position + headerLayoutCount, "PAYLOAD_TRANSLATION")
                    }
                    // A comment report carries this screen's source label, the comment id, and the
                    // dynamic with its id.
                    R.id.iv_report -> openReport(
                        ReqReportDynamic(source, null, item.commentId, ReqReportDynamic.TO_TYPE_COMMENT, null, viewModel.dynamicBean, viewModel.dynamicBean.id)
                    )
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_dynamic_details

    override fun initView() {
        rvComment = findViewById(R.id.rv_comment)
        rvComment.layoutManager = LinearLayoutManager(this)
        // The header is inflated against the list so it gets the list's layout params, but it is
        // not attached; the adapter attaches it as a header view.
        header = LayoutInflater.from(this).inflate(R.layout.header_dynamic_details, rvComment, false)
        tvCommentCount = header.findViewById(R.id.tv_comment_count)
        // The feed row's "not interested" menu has no place on the dynamic's own page.
        header.findViewById<View>(R.id.iv_no_like).visibility = View.GONE
        commentAdapter.addHeaderView(header)
        rvComment.adapter = commentAdapter
        commentAdapter.setOnLoadMoreListener({
            // Once the view model marks the last page, the adapter only shows the end of the list.
            if (viewModel.loadMoreEnd) commentAdapter.loadMoreEnd() else loadComments(false)
        }, rvComment)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_comment_input).setOnClickListener { showCommentInput(null) }
        header.findViewById<View>(R.id.like_layout).setOnClickListener { likeDynamic() }
        header.findViewById<View>(R.id.tv_follow).setOnClickListener { followAuthor() }
        header.findViewById<View>(R.id.iv_avatar).setOnClickListener {
            PersonalInfoActivity.start(this, viewModel.dynamicBean.uid)
        }
        header.findViewById<View>(R.id.talk_layout).setOnClickListener {
            val bean = viewModel.dynamicBean
            // The topic screen opens only when the dynamic has both a topic id and a topic name.
            // Otherwise the tap does nothing.
            if (bean.subjectId != null && bean.subjectName != null) {
                TalkDynamicListActivity.start(this, Talk(bean.subjectId!!, bean.subjectName!!), "详情页")
            }
        }
    }

    override fun initData() {
        // A missing source keeps the default label.
        source = intent.getStringExtra(KEY_SOURCE) ?: source
        viewModel.commentSource = source
        val bean = intent.getParcelableExtra<DynamicBean>(KEY_DYNAMIC)
        // A bean in the intent is shown at once. Otherwise the dynamic is fetched by id before
        // anything is drawn.
        if (bean != null) {
            viewModel.dynamicBean = bean
            bindDynamic()
            loadComments(true)
        } else {
            viewModel.dynamicId = intent.getStringExtra(KEY_DYNAMIC_ID)
            viewModel.getDynamicsById()
                .autoDispose(this)
                .subscribe(object : ResponseObserver<DynamicBean>(this) {
                    // onNext binds from viewModel.dynamicBean, not from t, and the comments are
                    // loaded only after that.
                    override fun onNext(t: DynamicBean) {
                        bindDynamic()
                        loadComments(true)
                    }

                    // If loading fails, only a toast is shown; the header stays empty and no
                    // comments are requested.
                    override fun onErrorMsg(code: Int, message: String?) {
                        showToast(message)
                    }
                })
        }
    }

    private fun bindDynamic() {
        val bean = viewModel.dynamicBean
        // The "(Author)" label marks the comments of the dynamic's author.
        commentAdapter.currentUserId = bean.uid
        header.findViewById<TextView>(R.id.tv_nickname).text = bean.userName
        Glide.with(this).load(bean.headImg).placeholder(R.drawable.default_round_avatar)
            .into(header.findViewById<ImageView>(R.id.iv_avatar))
        header.findViewById<TextView>(R.id.tv_content).text =
            bean.content + (bean.labels?.joinToString("") { " #${it.name}" } ?: "")
        header.findViewById<View>(R.id.talk_layout).visibility = if (bean.showDynamicTalk()) View.VISIBLE else View.GONE
        header.findViewById<TextView>(R.id.label_text).text = bean.subjectName
        // Work types 3 and 5 are shown with the video player; any other type is shown as pictures.
        val isVideo = bean.workType == 3 || bean.workType == 5
        val player = header.findViewById<LiteVideoPlayer>(R.id.videoplayer)
        val images = header.findViewById<RecyclerView>(R.id.rv_images)
        player.visibility = if (isVideo && bean.files.isNotEmpty()) View.VISIBLE else View.GONE
        // When the dynamic has no files, both the player and the picture list are hidden.
        images.visibility = if (!isVideo && bean.files.isNotEmpty()) View.VISIBLE else View.GONE
        if (isVideo && bean.files.isNotEmpty()) {
            // Only the first file is played.
            SwitchUtil.optionPlayer(player, ImageView(this), bean.files[0].newUrl)
            // The thumbnail is the cover when one is set, otherwise the first file's oldUrl.
            player.setThumbUrl(bean.cover ?: bean.files[0].oldUrl)
            player.video = bean
            // The list's player hands over its state; else the video starts where the list left it.
            if (intent.hasExtra(KEY_VIDEO_SEEK_INDEX)) {
                // Without the seek extra the player is set up but not started.
                SwitchUtil.cloneDetailPlatState(player)
                // The Int extra is widened to Long for the player. The default of 0 never applies
                // here, because this branch runs only when the extra is present.
                player.setSeekOnStart(intent.getIntExtra(KEY_VIDEO_SEEK_INDEX, 0).toLong())
                player.startPlayLogic()
            }
        } else if (bean.files.isNotEmpty()) {
            images.layoutManager = LinearLayoutManager(this)
            images.adapter = DynamicDetailsMultipleImgAdapter().apply {
                setNewData(bean.files.toMutableList())
                // Tapping a picture opens the photo screen at that picture's index.
                setOnItemClickListener { _, _, position -> DynamicPhotoDetailsAcivity.start(this@DynamicDetailsActivity, bean, position) }
            }
        }
        updateLikeAndFollow()
        // The comment count starts from the bean. After that, showCommentInput raises the shown
        // text directly.
        tvCommentCount.text = bean.discussCount.toString()
    }

    private fun updateLikeAndFollow() {
        val bean = viewModel.dynamicBean
        header.findViewById<View>(R.id.iv_like).isSelected = bean.isLiked == "1"
        header.findViewById<TextView>(R.id.tv_like_count).text = bean.likeCount.toString()
        val follow = header.findViewById<TextView>(R.id.tv_follow)
        // The follow button is hidden on the signed-in user's own dynamic. "1" in isFollow means
        // followed, as "1" in isLiked means liked.
        follow.visibility = if (bean.uid == UserSession.getUserInfo()) View.GONE else View.VISIBLE
        follow.isSelected = bean.isFollow == "1"
        follow.setText(if (bean.isFollow == "1") R.string.personal_followed else R.string.personal_follow)
    }

    private fun loadComments(refresh: Boolean) {
        // Comment pages have no pull-to-refresh; the first page is a refresh, and later ones come
        // from load-more.
        viewModel.getCommentList(refresh)
            .applySchedulers()
            .autoDispose(this)
            .subscribe(ListLoadObserver(refresh, null, commentAdapter))
    }

    /** A comment on the dynamic, or a reply to comment when it is given. */
    private fun showCommentInput(comment: CommentBean?) {
        if (!checkLogin()) return
        val dialog = CommentInputDialog.newInstance()
        // A top-level comment names no target user. A reply names the author of the comment it
        // answers.
        comment?.let { dialog.setTargetUser(it.userName) }
        dialog.setCommentListener { text ->
            // The send button hands over whatever was typed; an empty comment is not sent.
            if (text.isBlank()) {
                showToast(getString(R.string.comment_empty))
                return@setCommentListener
            }
            val request = if (comment == null) viewModel.postComment(1, text, source)
            else viewModel.replyToComment(2, text, comment.userId, comment.commentId)
            subscribeOrToast(request) {
                dialog.dismissAllowingStateLoss()
                if (comment == null) {
                    // A new top-level comment goes to data index 0, and the list scrolls to its
                    // top row, which is the header.
                    commentAdapter.addData(0, it.data)
                    rvComment.scrollToPosition(0)
                } else {
                    // A null reply list is treated as empty, so the first reply makes a one-item
                    // list. The whole list is then redrawn.
                    comment.replyCommentList = (comment.replyCommentList ?: emptyList()) + it.data
                    comment.replyCommentCount++
                    commentAdapter.notifyDataSetChanged()
                }
                // The count is raised from the shown text rather than the bean, and unreadable
                // text counts as 0. So "12" becomes "13", and "" becomes "1".
                tvCommentCount.text = (tvCommentCount.text.toString().toIntOrNull() ?: 0).plus(1).toString()
            }
        }
        dialog.show(supportFragmentManager, "comment")
    }

    private fun likeComment(comment: CommentBean, position: Int) {
        if (!checkLogin()) return
        subscribeOrToast(viewModel.submitComment(comment)) {
            // The liked comment's row is redrawn with a like payload, shifted by the header count.
            commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, "PAYLOAD_Like")
        }
    }

    private fun likeDynamic() {
        if (!checkLogin()) return
        // updateLikeAndFollow rereads viewModel.dynamicBean, so it shows only what the request
        // changed in that bean.
        subscribeOrToast(viewModel.likeOrCancelDynamic()) { updateLikeAndFollow() }
    }

    private fun followAuthor() {
        if (!checkLogin()) return
        subscribeOrToast(viewModel.followOrCancelUser()) { updateLikeAndFollow() }
    }

    override fun onPause() {
        super.onPause()
        // The shared video manager is paused whenever this screen pauses.
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // SwitchUtil's detail player state is released first, then every video the manager holds.
        SwitchUtil.releaseDetail()
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
    }
}
