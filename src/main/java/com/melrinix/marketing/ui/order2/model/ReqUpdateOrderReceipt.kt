package com.melrinix.marketing.ui.order2.model

/** The seller uploads the receipt of the buyer's offline payment. */
data class ReqUpdateOrderReceipt(val outTradeNo: String, val payReceiptUrl: String)
