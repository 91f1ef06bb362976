package com.altavan.community.ui.notice

import com.altavan.community.bean.DynamicNoticeBean
import unnamed.SectionItem as ListItem

// 通知动态：头部日期
class DynamicDateHeaderItem(date: String) : ListItem<DynamicNoticeBean>(true, date)
