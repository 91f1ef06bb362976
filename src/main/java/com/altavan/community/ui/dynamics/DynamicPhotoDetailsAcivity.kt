/*
 * Shows a post's images in a full-screen swipeable pager, with the author, like state and count,
 * text with labels, and an image counter laid over them. Callers go through start, which logs a
 * click event and puts the post, an optional start position and a talk flag into the intent.
 * initViews binds the views, adapter and listeners, and initData reads the extras and fills them,
 * so initData relies on initViews having run first. The post is kept both in dynamicBean and in
 * viewModel.dynamicBean. The click handlers and the like toggle read the view-model copy.
 */
package com.altavan.community.ui.dynamics

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draggable.library.core.photoview.PhotoView
import com.altavan.commlib.widget.alpha.AlphaLinearLayout
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.Talk
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import dagger.hilt.android.AndroidEntryPoint
import unnamed.AnalyticsTracker
import unnamed.ImageLoader
import unnamed.ResponseObserver
import unnamed.RxUtils

/**
 * 作品图片详情页面
 */
@AndroidEntryPoint
class DynamicPhotoDetailsAcivity :
        Hilt_DynamicPhotoDetailsAcivity() {
    /**
     * Holds the post whose fields the click handlers, the like request and updateLikeView read.
     */
    private val viewModel: DynamicsViewModel by viewModels()
    private lateinit var mAdapter: BaseQuickAdapter<DynamicBean.FileBean, BaseViewHolder>
    private lateinit var dynamicBean: DynamicBean
    /**
     * Read from KEY_SHOW_TALK, which defaults to true, and combined with showDynamicTalk() to
     * decide whether talk_layout is shown.
     */
    var showTalk: Boolean = true

    lateinit var viewpager: ViewPager2

    lateinit var iv_back: ImageView
    lateinit var iv_avatar: ImageFilterView

    lateinit var tv_nickname: TextView
    lateinit var iv_like: ImageView

    lateinit var label_text: AppCompatTextView

    lateinit var talk_layout: AlphaLinearLayout
    lateinit var title_text: TextView
    lateinit var tv_like_count: TextView
    lateinit var tv_content: TextView
    lateinit var iv_comment: ImageView
    lateinit var iv_share: ImageView

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_photo_details
    }

    override fun initViews() {
        viewpager = findViewById(R.id.viewpager)

        iv_back = findViewById(R.id.iv_back)
        iv_like = findViewById(R.id.iv_like)
        iv_avatar = findViewById(R.id.iv_avatar)
        tv_nickname = findViewById(R.id.tv_nickname)
        iv_comment = findViewById(R.id.iv_comment)
        iv_share = findViewById(R.id.iv_share)
        talk_layout = findViewById(R.id.talk_layout)
        title_text = findViewById(R.id.title_text)
        tv_like_count = findViewById(R.id.tv_like_count)
        tv_content = findViewById(R.id.tv_content)
        label_text = findViewById(R.id.label_text)

        // Each page loads oldUrl, with a fit-centred request for newUrl as the thumbnail that
        // shows until the main load finishes; the cast to PhotoView means the item layout must use
        // that view type.
        mAdapter = object : BaseQuickAdapter<DynamicBean.FileBean,
                BaseViewHolder>(R.layout.item_dynamic_img_detais) {
            override fun convert(helper: BaseViewHolder, item: DynamicBean.FileBean) {
                Glide.with(this@DynamicPhotoDetailsAcivity.context)
                        .load(item.oldUrl)
                        .thumbnail(Glide.with(this@DynamicPhotoDetailsAcivity.context)
                                .load(item.newUrl)
                                .fitCenter())
                        .into(helper.getView(R.id.iv_multi_img_item) as ImageView)

                (helper.getView(R.id.iv_multi_img_item) as PhotoView).setOnClickListener {
                    // Tapping an image closes the page.
                    finish()
                }

            }
        }
        viewpager.adapter = mAdapter
        iv_back.setOnClickListener(this::onBackClick)
        iv_like.setOnClickListener(this::onLikeClick)
        iv_avatar.setOnClickListener(this::onAvatarClick)
        tv_nickname.setOnClickListener(this::onNicknameClick)
        iv_comment.setOnClickListener(this::onCommentClick)
        iv_share.setOnClickListener(this::onShareClick)
        talk_layout.setOnClickListener(this::onTalkClick)

        // Keeps the counter in step with swipes; onDestroy unregisters it.
        viewpager.registerOnPageChangeCallback(callback)
    }

    private val callback =
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // position is zero-based, so the third page of five files shows "3/5".
                    title_text.text = (position + 1).toString() + "/" + dynamicBean.files.size
                }
            }


    override fun onDestroy() {
        super.onDestroy()
        viewpager.unregisterOnPageChangeCallback(callback)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        showTalk = intent.getBooleanExtra(KEY_SHOW_TALK, true)
        // Throws if the activity was launched without KEY_DYNAMIC, which start always supplies.
        dynamicBean = intent.getParcelableExtra(KEY_DYNAMIC)!!

        val params = hashMapOf<String, Any?>("内容ID" to dynamicBean.id,
                "内容用户ID" to dynamicBean.uid)
        AnalyticsTracker.trackContentView(lifecycle, dynamicBean.id, dynamicBean.uid)
        AnalyticsTracker.trackDuration(lifecycle, "自动播放图片时长", params)

        // From here on, the handlers use this copy, not the field.
        viewModel.dynamicBean = dynamicBean
        mAdapter.setNewData(dynamicBean.files)

        // A missing position falls back to the first image; the jump comes after setNewData so the
        // pages exist, and it runs without a scroll animation.
        val index = intent.getIntExtra(KEY_IMAGE_POSITION, 0)
        viewpager.setCurrentItem(index, false)

        val text = dynamicBean.content
        // Each label is appended as " #name", so content "Hi" with labels A and B becomes "Hi #A
        // #B"; the result is parsed as HTML, so markup in the content is rendered.
        val builder = StringBuilder(text)
        dynamicBean.labels?.forEach {
            builder.append(" #" + it.name)
        }
        tv_content.text = Html.fromHtml(builder.toString())

        updateLikeView()
        ImageLoader.loadImageWithPlaceholder(iv_avatar,
                dynamicBean.headImg,
                R.drawable.default_round_avatar)
        tv_nickname.text = dynamicBean.userName
        iv_like.isSelected = dynamicBean.isLiked == "1"

        // Set directly because the jump above may not fire onPageSelected; index 0 with 3 files
        // gives "1/3".
        title_text.text = (viewpager.currentItem + 1).toString() + "/" + dynamicBean.files.size
        // Visible only when the post reports a talk and the caller allowed it.
        talk_layout.visibility =
                if (dynamicBean.showDynamicTalk() && showTalk) View.VISIBLE else View.GONE
        label_text.text = dynamicBean.subjectName
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onLikeClick(view: View) {
        toggleLike()
    }

    /**
     * 作者头像点击事件
     */
    private fun onAvatarClick(view: View) {
        openAuthorProfile()
    }

    /**
     * 作者昵称点击事件
     */
    private fun onNicknameClick(view: View) {
        openAuthorProfile()
    }

    /**
     * 评论点击事件
     */
    private fun onCommentClick(view: View) {
        val params = hashMapOf<String, Any?>()
        params["来源"] = "图片作品详情页"
        params["内容用户ID"] = viewModel.dynamicBean.uid
        params["内容ID"] = viewModel.dynamicBean.id
        params["内容类型"] = viewModel.dynamicBean.getWorkTypeText()
        AnalyticsTracker.onEvent("点击评论", params)

        // Hands the same post to the details screen and closes this one, so Back from details
        // skips this page.
        DynamicDetailsActivity.start("图片作品详情页", context, viewModel.dynamicBean)
        finish()
    }

    /**
     * 分享点击事件
     */
    private fun onShareClick(view: View) {
        // The share button builds a request aimed at this post, typed as a dynamic, and passes it
        // to openReport.
        openReport(
                ReqReportDynamic(
                        "图片作品详情页",
                        toId = viewModel.dynamicBean.id,
                        toType = ReqReportDynamic.TO_TYPE_DYNAMIC,
                        dynamic = viewModel.dynamicBean
                ))
    }

    private fun onTalkClick(view: View) {
        // Both subject fields are forced non-null, so the tap throws if either is missing.
        TalkDynamicListActivity.start(this, Talk(
                viewModel.dynamicBean.subjectId!!,
                viewModel.dynamicBean.subjectName!!), "详情页")
    }

    /**
     * 点赞或取消点赞
     */
    fun toggleLike() {
        // Without a login, no request is sent.
        if (!checkLogin()) {
            return
        }
        // Captured before the request, so the toasts follow the state before the toggle: when
        // liked was true, success shows s_106 and failure shows s_145.
        val liked = viewModel.dynamicBean.isLiked == "1"
        val observable = RxUtils.applySchedulers(viewModel.likeOrCancelDynamic())
        // Bound to the activity lifecycle, disposed at ON_DESTROY
        val untilEvent: Lifecycle.Event? = Lifecycle.Event.ON_DESTROY
        val proxy = if (untilEvent == null) {
            observable.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        } else {
            observable.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, untilEvent)))
        }
        // The subscription is disposed at ON_DESTROY, so no callback touches views after the
        // activity is destroyed.
        proxy.subscribe(object : ResponseObserver<Any>(this) {
            override fun onErrorMsg(code: Int, msg: String?) {
                if (liked) {
                    showToast(getString(R.string.s_145))
                }else {
                    showToast(getString(R.string.s_105))
                }
            }

            override fun onNext(reward: Any) {
                // Re-reads the like state and count from the view model's post after the server
                // responds.
                updateLikeView()
                if(liked) {
                    showToast(getString(R.string.s_106))
                }else {
                    showToast(getString(R.string.s_104))
                }
            }
        })
    }

    /**
     * The icon is selected only when isLiked is exactly "1"; the count is shown as it is stored.
     */
    fun updateLikeView() {
        iv_like.isSelected = viewModel.dynamicBean.isLiked == "1"
        tv_like_count.text = viewModel.dynamicBean.likeCount.toString()
    }

    /**
     * 打开作者的个人主页
     */
    private fun openAuthorProfile() {
        // Shared by the avatar and nickname taps.
        PersonalInfoActivity.start(this, viewModel.dynamicBean.uid)
    }

    companion object {
        const val KEY_IMAGE_POSITION = "KEY_IMAGE_POSITION"
        const val KEY_SHOW_TALK = "KEY_SHOW_TALK"
        const val KEY_DYNAMIC = "KEY_DYNAMIC"

        /**
         * Logs the click with the post id and author uid before launching; the position extra is
         * written only when given, so initData then uses 0.
         */
        fun start(context: Context, dynamicBean: DynamicBean,
                  position: Int? = null, showTalk: Boolean = true) {
            val params = hashMapOf<String, Any?>(
                    "内容ID" to dynamicBean.id,
                    "内容用户ID" to dynamicBean.uid)
            AnalyticsTracker.onEvent("点击图片", params)
            val intent = Intent(context, DynamicPhotoDetailsAcivity::class.java)
            intent.putExtra(KEY_DYNAMIC, dynamicBean)
            intent.putExtra(KEY_SHOW_TALK, showTalk)
            if (position != null) {
                intent.putExtra(KEY_IMAGE_POSITION, position)
            }
            context.startActivity(intent)
        }
    }
}
