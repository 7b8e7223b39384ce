package com.melrinix.marketing.ui.order2.adapter

/** A value-added service that can be bought for an order: its type, name and price in yuan. */
data class ValueAdded(
    val data_added_value_type: String = "",
    val data_added_value_name: String = "",
    val data_description: String = "",
    val data_price: String = ""
)
