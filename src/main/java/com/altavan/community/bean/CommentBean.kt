/*
 * A reader comment that holds its nested replies and its translation state, and that can be passed
 * through an Android Parcel. The translation interface methods only read and write the
 * translationStatus and translationContent fields. writeToParcel and Creator.createFromParcel have
 * to handle the fields in exactly the same order, and replies are written recursively inside their
 * parent.
 */
package com.altavan.community.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 评论对象
 */
data class CommentBean(

    /** 评论级别 */
    val commentLevel: Int,

    /** 评论内容 */
    var content: String,

    /** 评论时间 */
    val createTime: String,

    /** 评论id */
    val commentId: String,

    /** 父评论用户id */
    val parentCommentUserId: String,

    /** 点赞数 */
    var praiseNum: Int,

    /** 是否点赞 */
    var isPraise: Int,

    /** 回复评论的数量 */
    var replyCommentCount: Int,

    /** 回复的评论集合 */
    var replyCommentList: List<CommentBean>?,

    /** 回复评论的用户id */
    val replyCommentUserId: String,

    /** 回复评论的用户昵称 */
    var replyCommentUserName: String? = "",

    /** 用户id */
    val userId: String,

    /** 用户名称 */
    var userName: String,

    /** 用户头像 */
    var userImg: String?,

    /**  作品id */
    val worksId: String,

    /** 语种 */
    val language: String?,

    var translationStatus: Int = 0,

    var translationContent: String? = null,

    ) : IDynamicTranslation, Parcelable {

    /**
     * Raw content is the source text handed to translation; any translated text is kept separately
     * in translationContent.
     */
    override fun getContentText(): String {
        return content
    }

    /**
     * The status is stored as given, with no check on its value.
     */
    override fun setTranslationCurrentStatus(status: Int) {
        this.translationStatus = status
    }

    override fun getTranslationCurrentStatus(): Int {
        return translationStatus
    }

    override fun setTranslatedContent(translatedContent: String) {
        this.translationContent = translatedContent
    }

    override fun getTranslatedContent(): String? {
        return translationContent
    }

    /**
     * The reader works by position only, so a field added, removed or reordered here must change
     * the same way in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(commentLevel)
        dest.writeString(content)
        dest.writeString(createTime)
        dest.writeString(commentId)
        dest.writeString(parentCommentUserId)
        dest.writeInt(praiseNum)
        dest.writeInt(isPraise)
        dest.writeInt(replyCommentCount)
        val list = replyCommentList
        // A flag tells null apart from empty: null writes 0, an empty list writes 1 then 0, and
        // two replies write 1, 2, then each reply's fields.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // 写入数量后逐条写入回复评论
            dest.writeInt(list.size)
            for (bean in list) {
                // Each reply writes its own replies first, so nesting of any depth is flattened
                // depth-first into the parcel.
                bean.writeToParcel(dest, flags)
            }
        }
        dest.writeString(replyCommentUserId)
        // Nullable fields are written as they are; the reader reads them without !!, while
        // non-null fields must never be written as null or reading throws.
        dest.writeString(replyCommentUserName)
        dest.writeString(userId)
        dest.writeString(userName)
        dest.writeString(userImg)
        dest.writeString(worksId)
        dest.writeString(language)
        dest.writeInt(translationStatus)
        dest.writeString(translationContent)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Values are read in constructor argument order, which is also the order they are written.
     */
    class Creator : Parcelable.Creator<CommentBean> {
        override fun createFromParcel(parcel: Parcel): CommentBean {
            return CommentBean(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<CommentBean>(size)
                    for (i in 0 until size) {
                        // Replies are read through the companion CREATOR, which mirrors the
                        // recursive write.
                        list.add(CommentBean.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CommentBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentBean> = Creator()
    }
}
