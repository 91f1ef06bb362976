package com.altavan.community.ui.notice

import com.altavan.community.bean.AuditNoticeBean
import unnamed.SectionItem as ListItem

// 审核：头部日期
class AuditDateHeaderItem(date: String) : ListItem<AuditNoticeBean>(true, date)
