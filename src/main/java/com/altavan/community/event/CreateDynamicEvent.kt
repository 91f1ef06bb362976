package com.altavan.community.event

import com.altavan.community.bean.DynamicBean

/** A new dynamic was published: lists put it at the top. */
class CreateDynamicEvent(val dynamicBean: DynamicBean)
