package com.melrinix.marketing.ui.order2.model

/** The answer to an earnest payment. */
data class ResultOrderPayEarnest(val data_out_trade_no: String = "", val data_trade_order_status: String = "")
