package com.melrinix.marketing.ui.order2.model

/** The body of the order actions that need only the order's trade number. */
data class ReqOrderId(val outTradeNo: String)
