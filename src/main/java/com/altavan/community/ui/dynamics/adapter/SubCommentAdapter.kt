/*
 * Lists the replies under one parent comment of a dynamic. convert binds the nickname, avatar,
 * like count and like state, and registers the child click targets. It then calls
 * bindContentAndTranslation for the text and the translate button. convertPayloads re-runs only
 * that content step when a "PAYLOAD_TRANSLATION" payload arrives, so a translation toggle
 * refreshes the text without rebinding the whole row. Replies aimed at someone other than the
 * parent commenter are shown through buildReplyText.
 */
package com.altavan.community.ui.dynamics.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.IDynamicTranslation
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.ClearTextUtils
import unnamed.TextSpanUtils
import unnamed.TranslationUtils
import unnamed.setImageUrl

class SubCommentAdapter(
    private val parentCommentBean: CommentBean, // 父评论
    private val dynamicBean: DynamicBean        // 动态
) :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_sub_comment_details) {

    /**
     * 绑定评论内容 + 翻译按钮
     */
    private fun bindContentAndTranslation(helper: BaseViewHolder, bean: CommentBean) {
        // 1. 设置评论文本
        val displayContent = if (bean.translationStatus == IDynamicTranslation.STATUS_TRANSLATION) {
            bean.translationContent
        } else {
            bean.content
        }
        // Translated text is shown only when translationStatus is 1. Any other status shows the
        // original content.
        //如果是回复了某个人，才回复的
        if (!bean.replyCommentUserName.isNullOrEmpty() && bean.replyCommentUserName != parentCommentBean.userName) {
            // The TextView's paint measures the target name. The name is cut with a trailing
            // ellipsis to fit 150mm, converted to pixels.
            val tvContent = helper.getView<TextView>(R.id.tv_content)
            helper.setText(
                R.id.tv_content,
                buildReplyText(
                    TextUtils.ellipsize(
                        bean.replyCommentUserName,
                        tvContent.paint,
                        AutoSizeUtils.mm2px(mContext, 150f).toFloat(),
                        TextUtils.TruncateAt.END
                    ).toString(),
                    displayContent.orEmpty()
                )
            )
        } else {
            helper.setText(R.id.tv_content, displayContent)
        }

        // 2. 设置翻译按钮
        val needTranslate = TranslationUtils.needsTranslation(bean.language, bean.content)
        helper.setVisible(R.id.tv_translation, needTranslate)
        if (needTranslate) {
            helper.setText(
                R.id.tv_translation,
                TranslationUtils.translationLabel(mContext, bean.translationStatus, bean.language)
            )
        }
    }

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        // When the commenter is the dynamic's author (same uid), the name is followed by the
        // R.string.s_138 text in parentheses.
        if (item.userId == dynamicBean.uid) {
            TextSpanUtils.setNameText(
                helper.getView<TextView>(R.id.tv_nickname),
                item.userName,
                " (${mContext.getString(R.string.s_138)}) "
            )
        } else {
            helper.setText(R.id.tv_nickname, item.userName)
        }
        // These six child views send their clicks to the adapter's item-child click listener,
        // which the host screen handles.
        helper
            .setImageUrl(
                R.id.iv_avatar,
                item.userImg,
                R.drawable.default_round_avatar
            )
            .setText(R.id.tv_like_count, item.praiseNum.toString())
            .setSelected(
                R.id.iv_like,
                item.isPraise == 1
            )
            .addOnClickListener(
                R.id.iv_comment,
                R.id.iv_like,
                R.id.iv_avatar,
                R.id.tv_nickname,
                R.id.tv_translation,
                R.id.iv_report
            )

        // 使用 helper 方法设置评论内容和翻译按钮
        bindContentAndTranslation(helper, item)
    }

    /**
     * Payloads 增量更新 — 翻译状态变化时只更新内容区域
     */
    override fun convertPayloads(
        helper: BaseViewHolder,
        item: CommentBean,
        payloads: MutableList<Any>
    ) {
        // Every payload equal to "PAYLOAD_TRANSLATION" rebinds the content area, so a repeated
        // payload rebinds it again. Other payloads change nothing here.
        super.convertPayloads(helper, item, payloads)
        payloads.forEach { payload ->
            if (payload == "PAYLOAD_TRANSLATION") {
                bindContentAndTranslation(helper, item)
            }
        }
    }

    /**
     * Builds "<reply tip> <name>: <comment>", with every piece passed through
     * ClearTextUtils.clearText. Only the name gets the blue span. Example: tip "Reply", name "Ann"
     * and comment "hi" give "Reply Ann: hi", with just "Ann" colored. SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps the ": " appended after the name from taking on the color.
     */
    fun buildReplyText(tagetUserName: String, comment: String): SpannableStringBuilder {
        val replyTip = mContext.getString(R.string.reply_comment)
        val spanBuilderReply = SpannableStringBuilder()
            .append(ClearTextUtils.clearText(replyTip))
            .append(" ")
            .append(ClearTextUtils.clearText(tagetUserName), ForegroundColorSpan(Color.parseColor("#1897F2")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append(": ")
            .append(ClearTextUtils.clearText(comment))
        return spanBuilderReply
    }
}
