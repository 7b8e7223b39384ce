package com.melrinix.marketing.model

/** The server's answer to an Alipay payment: the signed order info that the pay SDK takes. */
data class aliPayBean(val data_order_info: String = "", val data_out_trade_no: String = "")
