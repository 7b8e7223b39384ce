package com.melrinix.marketing.ui.order2.model

/** The seller uploads the car's invoice of an order. */
data class ReqUpdateOrderInvoice(val outTradeNo: String, val carInvoiceImageUrl: String)
