package com.melrinix.marketing.ui.order2.model

/** The answer to a final payment. */
data class ResultOrderPayBalance(val data_out_trade_no: String = "", val data_trade_order_status: String = "")
