package com.altavan.community.ui.notice

import com.altavan.community.bean.DynamicNoticeBean
import unnamed.SectionItem as ListItem

// 通知动态：内容
class DynamicNoticeItem(data: DynamicNoticeBean) : ListItem<DynamicNoticeBean>(data)
