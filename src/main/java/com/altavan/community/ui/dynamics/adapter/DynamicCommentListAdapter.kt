/*
 * Binds each comment row in a post's comment list and nests a small list of replies under it. The
 * convert method fills the nickname, like state, avatar, click targets and body text, then builds
 * a reply adapter when a reply list is present. The bindContent method is shared by the full bind
 * and by partial refreshes in convertPayloads, so the body text and translation label are always
 * set the same way. The currentUserId field must be set before binding for the viewer's own
 * comments to get the extra suffix.
 */
package com.altavan.community.ui.dynamics.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.IDynamicTranslation

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.HtmlUtils
import unnamed.TextSpanUtils
import unnamed.TranslationUtils
import unnamed.load

/**
 * 评论列表Adapter
 */
class DynamicCommentListAdapter :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_dynamic_details_comment) {

    companion object

    /**
     * Format string with one numeric argument, filled with the total reply count; it is looked up
     * once, on first use while a row with more than two replies is being bound.
     */
    val readAllFormat: String by lazy {
        mContext.getString(R.string.comment_list_read_all)
    }

    /**
     * Compared with each comment's userId; with the empty default, no comment gets the suffix
     * unless its own userId is also empty.
     */
    var currentUserId: String = ""

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        // The viewer's own comments get the name plus a suffix through TextSpanUtils, while other
        // comments get the plain name.
        if (item.userId == currentUserId) {
            val tvNickName: TextView = helper.getView(R.id.tv_nickname)
            TextSpanUtils.setNameText(
                tvNickName,
                item.userName,
                " (${mContext.getString(R.string.s_138)}) "
            )
        } else {
            helper.setText(R.id.tv_nickname, item.userName)
        }
        // Only isPraise == 1 counts as liked, and the reply list is hidden when it is null or
        // empty.
        helper.setText(R.id.tv_like_count, item.praiseNum.toString())
            .setSelected(R.id.iv_like, item.isPraise == 1)
            .setVisible(R.id.rv_sub_comment, !item.replyCommentList.isNullOrEmpty())
            .load(R.id.iv_avatar, item.userImg, R.drawable.default_round_avatar)
            .addOnClickListener(
                R.id.iv_like,
                R.id.iv_comment,
                R.id.sub_comment_mask,
                R.id.tv_nickname,
                R.id.iv_avatar,
                R.id.tv_translation,
                R.id.iv_report
            )
        bindContent(helper, item)
        // An empty but non-null reply list still builds the nested adapter, though its view was
        // hidden above.
        if (item.replyCommentList != null) {
            addSubComments(helper, item)
        }
    }

    override fun convertPayloads(helper: BaseViewHolder, item: CommentBean, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        payloads.forEach {

            when (it) {
                "PAYLOAD_Like" -> {
                    helper.setText(R.id.tv_like_count, item.praiseNum.toString())
                        .setSelected(R.id.iv_like, item.isPraise == 1)
                }

                "PAYLOAD_TRANSLATION" -> {

                    bindContent(helper, item)
                }
            }
        }
    }


    /**插入子评论*/
    fun addSubComments(holder: BaseViewHolder, bean: CommentBean) {
        // Row views are recycled, so the spacing decoration is added only while none is present;
        // without this check, each bind would stack another margin.
        val rvSubComments = holder.getView<RecyclerView>(R.id.rv_sub_comment)

        if (rvSubComments.itemDecorationCount == 0) {
            RecyclerViewLinearSpaceItemDecoration.Builder(mContext)
                .margin(
                    AutoSizeUtils.mm2px(mContext, 15f)
                )
                .create()
                .also {
                    rvSubComments.addItemDecoration(it)
                }
        }
        // A fresh anonymous adapter is created and attached on every bind of the parent row, so
        // footers and data from an earlier bind of this view are discarded.
        object :
            BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_dynamic_detials_sub_comment) {


            override fun convert(helper: BaseViewHolder, item: CommentBean) {
                val tvSubComment: TextView = helper.getView(R.id.tv_sub_comment)
                // only the user name is ellipsized, the author suffix is appended afterwards
                val nameTxt = if (item.userId == currentUserId) {
                    // The name is cut to a width of 150 AutoSize mm converted to pixels, and the
                    // suffix is added after cutting so that it stays visible.
                    TextUtils.ellipsize(
                        item.userName,
                        tvSubComment.paint,
                        AutoSizeUtils.mm2px(mContext, 150f).toFloat(),
                        TextUtils.TruncateAt.END
                    ).toString() +
                        " (${mContext.getString(R.string.s_138)}) "
                } else TextUtils.ellipsize(
                    item.userName,
                    tvSubComment.paint,
                    AutoSizeUtils.mm2px(mContext, 150f).toFloat(),
                    TextUtils.TruncateAt.END
                ).toString()
                // The name and colon are tinted with an exclusive span so the colour does not
                // spread into the reply text, and both parts are parsed as HTML.
                helper.setText(
                    R.id.tv_sub_comment,
                    SpannableStringBuilder()
                        .append(
                            HtmlUtils.fromHtml("$nameTxt :"),
                            ForegroundColorSpan(Color.parseColor("#1897F2")),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        .append(HtmlUtils.fromHtml(item.content))
                )
            }
        }.run {
            bindToRecyclerView(rvSubComments)
            // At most the first two replies are shown; for example, five replies give items 0 and
            // 1 through a subList view of the original list.
            var data = bean.replyCommentList
            if (data != null && data.size > 2) {
                data = data.subList(0, 2)
            }
            setNewData(data)

            // The footer depends on replyCommentCount rather than the loaded list size, so a count
            // of 7 with two loaded replies shows a footer formatted with 7.
            if (bean.replyCommentCount > 2) {
                val footRead = LayoutInflater.from(this@DynamicCommentListAdapter.mContext)
                    .inflate(R.layout.footview_sub_comment_read_all, rvSubComments, false) as TextView
                footRead.text = String.format(readAllFormat, bean.replyCommentCount)
                footRead.setOnClickListener { }
                addFooterView(footRead)
            }
        }
    }

    /**
     * Shows translationContent only when the status is STATUS_TRANSLATION, and shows the original
     * content otherwise. The need for a translation label is judged from the comment's language
     * and original content, and the label text then follows the current status.
     */
    fun bindContent(holder: BaseViewHolder, bean: CommentBean) {
        holder.setText(
            R.id.tv_content,
            if (bean.translationStatus == IDynamicTranslation.STATUS_TRANSLATION) bean.translationContent else bean.content
        )
        val needsTranslation = TranslationUtils.needsTranslation(bean.language, bean.content)
        holder.setVisible(R.id.tv_translation, needsTranslation)
        if (needsTranslation) {
            holder.setText(
                R.id.tv_translation,
                TranslationUtils.translationLabel(mContext, bean.translationStatus, bean.language)
            )
        }
    }
}
