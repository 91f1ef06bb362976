package com.altavan.community.bean

/** A user or dynamic was reported. */
class ReportEvent
