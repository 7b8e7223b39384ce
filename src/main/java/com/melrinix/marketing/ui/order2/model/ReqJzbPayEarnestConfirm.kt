package com.melrinix.marketing.ui.order2.model

/** Confirms an earnest payment with the code the bank sent. */
data class ReqJzbPayEarnestConfirm(val outTradeNo: String, val verifyCode: String)
