package com.altavan.community.bean.req

/**
 * The meaning of type depends on toType, and toId holds the matching user, dynamic or comment id,
 * as in the table below.
 */
class WorkShieldingRecordBean(
    var fromId: String ? = null,
    var toId: String ? = null,
    var toMasterId: String ? = null,
    var  toType:Int,
    var  type:Int
){
    override fun toString(): String {
        return "WorkShieldingRecordBean(fromId=$fromId, toId=$toId, toMasterId=$toMasterId, toType=$toType, type=$type)"
    }
}
//          toType                    type                      toId
//0 黑名单 userId  0 不可见   1 不可见私信  1 不可见作品   2 不可见作品和私信
//1 动态作品  DynamicId  0不可见 1 不可见评论  2 不可见转发 3 不可见评论和转发
//2评论 commentId 0 不可见   1 不可见回复     2 不可见回复和点赞
