package com.melrinix.marketing.ui.order2.model

/** The buyer pays the rest of an order; remittanceImageUrl holds the remittance photos, comma separated. */
data class ReqPayBalance(val outTradeNo: String, val remittanceImageUrl: String = "")
