package com.altavan.community.event

import com.altavan.community.bean.DynamicBean

/** A dynamic changed (liked, commented, deleted ...): lists showing it update their row. */
class DynamicEvent(val dynamicBean: DynamicBean)
