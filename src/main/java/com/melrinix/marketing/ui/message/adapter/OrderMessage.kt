package com.melrinix.marketing.ui.message.adapter

/** A notice about one of the dealer's orders, with the car it is about. */
data class OrderMessage(
    val data_id: String = "",
    val data_out_trade_no: String = "",
    val data_content: String = "",
    val data_created_time: String = "",
    val data_cover_image_url: String = "",
    val data_brand_name: String = "",
    val data_series_name: String = "",
    val data_model_name: String = "",
    val data_car_amount: String = "",
    val data_price: String = "",
    val data_price_prefix: String = "",
    val data_price_postfix: String = ""
)
