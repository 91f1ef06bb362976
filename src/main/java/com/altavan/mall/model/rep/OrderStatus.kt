package com.altavan.mall.model.rep

// order status 1: paid; 3: completed
const val ORDER_STATUS_ONE = 1
const val ORDER_STATUS_THREE = 3

// shopping status of a paid order 1: shipped; 2: received
const val ORDER_SHOPS_STATUS_ONE = 1
const val ORDER_SHOPS_STATUS_TWO = 2
