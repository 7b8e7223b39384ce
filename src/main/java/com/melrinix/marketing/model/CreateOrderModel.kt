/*
 * Holds a created order's trade number and its status, both as strings.
 */
package com.melrinix.marketing.model

data class CreateOrderModel(
    val data_out_trade_no: String,
    val data_trade_order_status: String
)
