/*
 * Describes what is being reported or shared and passes between Android components as a
 * Parcelable. toType picks whether toId is a user, a dynamic or a comment. writeToParcel and
 * Creator.createFromParcel must keep the same field order, and each puts a presence flag before
 * the nullable type and dynamic. The tracking methods build event maps from the source and the
 * attached dynamic and send them to AnalyticsTracker.
 */
package com.altavan.community.bean.req

import android.os.Parcel
import android.os.Parcelable
import com.altavan.community.bean.DynamicBean
import unnamed.AnalyticsTracker

class ReqReportDynamic(
    var source: String? = null,
    var fromId: String? = null,
    val toId:String,
    val toType:Int,
    var type: Int? = -1,
    var dynamic: DynamicBean? = null,    //关联的话题动态
    var toMasterId:String?=null //关联的作品动态(评论上报要带上)
):Parcelable{
    companion object{
        //0:用户ID，1动态ID 2评论ID
        const val TO_TYPE_USER=0
        const val TO_TYPE_DYNAMIC=1
        const val TO_TYPE_COMMENT=2

        @JvmField
        val CREATOR: Parcelable.Creator<ReqReportDynamic> = Creator()
    }

    class Creator : Parcelable.Creator<ReqReportDynamic> {
        override fun createFromParcel(parcel: Parcel): ReqReportDynamic {
            // Reads the values in the order writeToParcel wrote them. For type and dynamic a flag
            // int is read first: 0 gives null, and otherwise the value follows. For example, type
            // -1 is written as 1, -1 and is read back as -1.
            return ReqReportDynamic(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else DynamicBean.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReqReportDynamic?> {
            return arrayOfNulls(size)
        }
    }

    fun  sendReportAnalytics(msg: String){
        // No event is sent when no dynamic is attached.
        dynamic?.let {
            val map=hashMapOf<String,Any>()
            map["标题"]=msg
            map["内容ID"]=it.id
            map["内容用户ID"]=it.uid
            map["内容类型"]=it.getWorkTypeText()?:""
            AnalyticsTracker.track("点击举报",map)
        }
    }

    //上报点击分享数据
    fun  sendShareAnalytics(){
        // Tracks only when source is set. A missing dynamic sends empty strings for its ID, user
        // ID and type.
        source?.let {
            val map=hashMapOf<String,Any>()
            map["来源"]=it
            map["内容ID"]=dynamic?.id?:""
            map["内容用户ID"]=dynamic?.uid?:""
            map["内容类型"]=dynamic?.getWorkTypeText()?:""
            AnalyticsTracker.track("点击分享", map)
        }
    }

    //上报分享完成数据
    fun  sendShareSuccessAnalytics(platform:String){
        // As with the share click, this is skipped when source is null, although source itself is
        // not put into the map.
        source?.let {
            val map=hashMapOf<String,Any>()
            map["分享方式"]=platform
            map["内容ID"]=dynamic?.id?:""
            map["内容用户ID"]=dynamic?.uid?:""
            map["内容类型"]=dynamic?.getWorkTypeText()?:""
            AnalyticsTracker.track("分享完成",map)
        }
    }

    override fun describeContents()=0

    /**
     * Each write here has a matching read in createFromParcel. Adding or reordering a field in one
     * place without the other shifts every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(source)
        out.writeString(fromId)
        out.writeString(toId)
        out.writeInt(toType)
        type?.let {
            out.writeInt(1)
            out.writeInt(it)
        }?:run {
            out.writeInt(0)
        }
        dynamic?.let {
            out.writeInt(1)
            it.writeToParcel(out,flags)
        }?:run {
            out.writeInt(0)
        }
        out.writeString(toMasterId)
    }
}
