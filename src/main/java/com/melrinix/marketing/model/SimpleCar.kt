package com.melrinix.marketing.model

/** A car in a list: its names, its price as shown (prefix, price, postfix) and its cover. */
data class SimpleCar(
    val data_id: String = "",
    val data_brand_name: String = "",
    val data_series_name: String = "",
    val data_model_name: String = "",
    val data_price: String = "",
    val data_price_prefix: String = "",
    val data_price_postfix: String = "",
    val data_cover_image_url: String = ""
)
