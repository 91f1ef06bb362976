package com.altavan.community.bean

/**
 * @ClassName SubCommentBean
 */
class SubCommentBean
