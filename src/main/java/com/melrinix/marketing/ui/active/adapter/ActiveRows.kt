package com.melrinix.marketing.ui.active.adapter

/** A car of a dealer's activity. */
data class ActiveCarModel(
    val data_car_id: String = "",
    val data_activity_id: String = "",
    val data_brand_name: String = "",
    val data_series_name: String = "",
    val data_model_name: String = "",
    val data_price: String = "",
    val data_price_prefix: String = "",
    val data_price_postfix: String = "",
    val data_cover_image_url: String = ""
)

/** A dealer taking part in an activity. */
data class CompanyActiveModel(
    val data_dealer_name: String = "",
    val data_shop_type: String = "",
    val data_dealer_address: String = "",
    val data_activity_company_image_url: String = ""
)
