package com.melrinix.marketing.model

/** Answer of the sign-up fee query; the trade number is empty while the payment is not done. */
data class PayStatus(val data_payment_out_trade_no: String? = null)
