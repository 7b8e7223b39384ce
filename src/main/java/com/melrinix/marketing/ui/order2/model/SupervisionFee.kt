package com.melrinix.marketing.ui.order2.model

/** The supervision fee the seller pays for an order, in yuan. */
data class SupervisionFee(val data_out_trade_no: String = "", val data_sup_fee: String = "")
