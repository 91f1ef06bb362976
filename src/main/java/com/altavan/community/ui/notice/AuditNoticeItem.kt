package com.altavan.community.ui.notice

import com.altavan.community.bean.AuditNoticeBean
import unnamed.SectionItem as ListItem

// 审核：内容
class AuditNoticeItem(data: AuditNoticeBean) : ListItem<AuditNoticeBean>(data)
