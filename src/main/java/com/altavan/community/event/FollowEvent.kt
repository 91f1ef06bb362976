package com.altavan.community.event

/** The user followed or unfollowed targetUserId. */
class FollowEvent(val targetUserId: String, val isFollow: Boolean)
