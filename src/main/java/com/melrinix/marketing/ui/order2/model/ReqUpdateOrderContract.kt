package com.melrinix.marketing.ui.order2.model

/** The seller uploads the sales contract of an order. */
data class ReqUpdateOrderContract(val outTradeNo: String, val salesContractImageUrl: String)
