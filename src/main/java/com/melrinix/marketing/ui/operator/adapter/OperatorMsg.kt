package com.melrinix.marketing.ui.operator.adapter

/** A notice to the operator about an order. */
data class OperatorMsg(val data_out_trade_no: String = "", val data_content: String = "", val data_created_time: String = "")
