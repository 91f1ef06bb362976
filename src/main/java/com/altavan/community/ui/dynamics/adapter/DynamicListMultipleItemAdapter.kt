/*
 * Binds a feed of posts whose body layout depends on the post. getViewType picks one of the four
 * registered item providers from the work type and file count, and super.convert lets that
 * provider fill the body. The rest of convert binds the shared header and footer, with listType
 * (500 to 504) choosing which controls appear and which source name is reported to analytics.
 * Partial refreshes through convertPayloads redo only the like state or the text content, using
 * the same setContentData as the full bind.
 */
package com.altavan.community.ui.dynamics.adapter

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.IDynamicTranslation

import unnamed.AnalyticsTracker
import unnamed.CollectionUtils
import unnamed.DynamicSingleImgProvider
import unnamed.DynamicTextItemProvider
import unnamed.DynamicVideoItemProvider
import unnamed.LocationFormatter
import unnamed.LocationUtils
import unnamed.TextSpanUtils
import unnamed.TranslationUtils
import unnamed.loadIcon

class DynamicListMultipleItemAdapter(val listType: Int, private val videoPlayerTag: String) :
    MultipleItemRvAdapter<DynamicBean, BaseViewHolder>(CollectionUtils.newList()) {

    /**
     * When true, the 501 and 502 layouts show the more-menu icon on iv_menu; when false, they show
     * the share icon.
     */
    var moreMenu: Boolean = false

    init {
        // Constructor properties are already assigned when this block runs, so
        // registerItemProvider sees the real listType and videoPlayerTag.
        finishInitialize()
    }

    companion object {
        /**
         * Logs a comment-click event with the adapter's source name and the post's ids and type.
         * It then performs a click on the whole row, so the comment area acts like tapping the
         * row.
         */
        private fun onCommentClick(
            Adapter: DynamicListMultipleItemAdapter,
            item: DynamicBean,
            helper: BaseViewHolder,
            view: View
        ) {
            AnalyticsTracker.trackEvent(
                "点击评论",
                hashMapOf<String, Any?>(
                    "来源" to Adapter.getSourceName(),
                    "内容用户ID" to item.uid,
                    "内容ID" to item.id,
                    "内容类型" to item.getWorkTypeText()
                )
            )
            helper.itemView.performClick()
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(DynamicTextItemProvider())
        mProviderDelegate.registerProvider(DynamicSingleImgProvider())
        mProviderDelegate.registerProvider(MultipleImageItemProvider())
        mProviderDelegate.registerProvider(DynamicVideoItemProvider(listType, videoPlayerTag))
    }

    /**
     * Worked values: work type 2 or 4 with three files gives 2, and with one file gives 1. Work
     * type 3 or 5 gives 3. No files, a null post or any other type gives 0.
     */
    override fun getViewType(t: DynamicBean?): Int {

        return when {
            t?.files?.isNotEmpty() == true -> {
                // maps the work type and file count to the view types of the registered item providers
                when (t?.workType) {
                    2, 4 -> {
                        // The non-null assertions hold because this branch is reached only when
                        // files is non-empty.
                        if (t!!.files!!.size > 1) 2 else 1
                    }
                    3, 5 -> {
                        3
                    }
                    else -> 0
                }
            }
            else -> {
                0
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        super.convert(helper, item)

        // Stores the post id and author id on the row view, so a post can be identified from its
        // view alone.
        helper.itemView.setTag(R.id.work_id, item.id)
        helper.itemView.setTag(R.id.work_uid, item.uid)
        when (listType) {
            // Follow state is the string "1" compared against isFollow. The location flag is shown
            // only when a country code can be derived from locationCode.
            500, 503, 504 -> {
                helper.setSelected(R.id.tv_follow, item.isFollow == "1")
                    .setVisible(R.id.tv_follow, item.followAvailable)
                    .setText(
                        R.id.tv_follow,
                        if (item.isFollow == "1") R.string.personal_followed else R.string.personal_follow
                    )
                    .setVisible(R.id.iv_location, !LocationUtils.getCountryCode(item.locationCode).isNullOrEmpty())
                    .loadIcon(R.id.iv_location, String.format("https://cdn.example/CountryFlags/%s.png", LocationUtils.getCountryCode(item.locationCode)))
                    .setText(R.id.tv_location, LocationFormatter.format(item.locationCode, LocationUtils.getLocationName(item.location)))
                    .addOnClickListener(R.id.tv_follow, R.id.iv_no_like, R.id.iv_avatar, R.id.tv_nickname)
            }
            // In this layout, the review-state label appears only when checkStatus is 3, and the
            // follow and dislike controls are hidden.
            501 -> {
                helper.setVisible(R.id.tv_follow, false)
                    .addOnClickListener(R.id.iv_menu)
                    .setVisible(R.id.dynamic_state, item.checkStatus == 3)
                    .setText(R.id.dynamic_state, item.getDynamicState())
                    .setImageResource(
                        R.id.iv_menu, if (moreMenu)
                            R.drawable.icon_dynamic_menu_more else R.drawable.icon_dynamic_share
                    )
                    .setVisible(R.id.iv_no_like, false)

            }
            502 -> {
                helper.setVisible(R.id.tv_follow, false)
                    .setImageResource(
                        R.id.iv_menu, if (moreMenu)
                            R.drawable.icon_dynamic_menu_more else R.drawable.icon_dynamic_share
                    )

            }
        }
        // These bindings apply to every listType. The topic layout is hidden for 503, and the
        // location layout is enabled only for 500, 503 and 504.
        helper
            .setVisible(
                R.id.talk_layout, item.showDynamicTalk() && listType !=
                    503
            )
            .setText(R.id.label_text, item.subjectName)
            .setEnabled(
                R.id.local_layout, listType == 500 ||
                    listType == 503 || listType ==
                    504
            )
            .setText(R.id.tv_nickname, item.userName)
            .setText(R.id.tv_comment_count, item.discussCount.toString())
            .setText(R.id.tv_like_count, item.likeCount.toString())
            .setSelected(R.id.iv_like, item.isLiked == "1")
            .addOnClickListener(
                R.id.like_layout, R.id.tv_translation, R.id.iv_menu, R.id.talk_layout
            )

            .setOnClickListener(R.id.comment_layout) {
                onCommentClick(this, item, helper, it)
            }
        Glide.with(mContext)
            .load(item.headImg)
            .placeholder(R.drawable.default_dynamic_thumb)
            .into(helper.getView<ImageView>(R.id.iv_avatar))
        setContentData(helper, item)
    }

    /**
     * 局部刷新Id
     */
    override fun convertPayloads(helper: BaseViewHolder, item: DynamicBean, payloads: List<Any>) {
        super.convertPayloads(helper, item, payloads)

        payloads.forEach {
            when (it) {
                "PAYLOAD_TRANSLATION" -> {
                    setContentData(helper, item)
                }
                "PAYLOAD_LIKE" -> {
                    helper.setText(R.id.tv_like_count, item.likeCount.toString())
                        .setSelected(R.id.iv_like, item.isLiked == "1")
                }
            }
        }
    }

    /**
     * Linear scan that returns the first position whose id matches, or null rather than -1 when
     * there is no match.
     */
    fun indexOfId(dynamicId: String): Int? {
        for (i in data.indices) {
            if (data[i].id == dynamicId) {
                return i
            }
        }
        return null
    }

    //来源【首页、作品详情页】
    fun getSourceName(): String {
        // Source label sent with analytics events; any listType not listed here falls to the last
        // branch.
        return when (listType) {
            503 -> "话题界面"
            500 -> "推荐"
            504 -> "动态"
            501 -> "个人页"
            else -> "作品详情页"
        }
    }

    /**
     * Builds the text from translated or original content, then appends each label as " #name";
     * for example, "hi" with labels a and b gives "hi #a #b". The result is parsed as HTML and
     * passed with a tinted expand marker to TextSpanUtils.
     */
    fun setContentData(helper: BaseViewHolder, bean: DynamicBean) {

        val tvContent = helper.getView<TextView>(R.id.tv_content)
        // A missing translation falls back to an empty string, not to the original content.
        val contentBuilder =
            if (bean.translationStatus == IDynamicTranslation.STATUS_TRANSLATION) StringBuilder(bean.translationContent ?: "") else StringBuilder(bean.content)
        bean.labels?.forEach {
            contentBuilder.append(" #${it.name}")
        }
        // The view is hidden only when both the content and the labels produce no characters.
        tvContent.visibility = if (contentBuilder.isEmpty()) View.GONE else View.VISIBLE

        val content = Html.fromHtml(contentBuilder.toString())
        val expandSpanBuilder = SpannableStringBuilder()
            .append(
                tvContent.resources.getText(R.string.expand_content),
                ForegroundColorSpan(Color.parseColor("#1897F2")),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        TextSpanUtils.setTextWithSpans(tvContent, content, expandSpanBuilder)

        // Whether a translation label is needed is judged from contentLang and the original
        // content, never from the translated text.
        TranslationUtils.needsTranslation(bean.contentLang, bean.content).let {
            helper.setVisible(R.id.tv_translation, it)
            if (it) {
                helper.setText(
                    R.id.tv_translation,
                    TranslationUtils.translationLabel(mContext, bean.translationStatus, bean.contentLang)
                )
            }
        }
    }
}
