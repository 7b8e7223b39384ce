package com.melrinix.marketing.ui.order2.model

/** Confirms a final payment with the code the bank sent. */
data class ReqJzbPayBalanceConfirm(val outTradeNo: String, val verifyCode: String)
