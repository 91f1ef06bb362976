package com.altavan.community.ui.notice

import com.altavan.community.bean.DynamicNoticeBean
import com.chad.library.adapter.base.entity.SectionEntity as ListItem

// 通知动态：内容
class DynamicNoticeItem(data: DynamicNoticeBean) : ListItem<DynamicNoticeBean>(data)
