package com.melrinix.marketing.ui.jzb.model

/** A pickup city of an order; its id is what the order sends. */
data class OrderCity(
    val data_name: String = "",
    val data_id: String = ""
)
