package com.altavan.community.ui.notice

import com.altavan.community.bean.DynamicNoticeBean
import com.chad.library.adapter.base.entity.SectionEntity as ListItem

// 通知动态：头部日期
class DynamicDateHeaderItem(date: String) : ListItem<DynamicNoticeBean>(true, date)
