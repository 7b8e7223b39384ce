package com.melrinix.marketing.ui.publish

/** A car the dealer has published, as listed in their own car lists. */
data class PublishBean(
    val data_id: String = "",
    val data_operating_cost_fee: String = "",
    val data_cover_image_url: String = "",
    val data_brand_name: String = "",
    val data_series_name: String = "",
    val data_model_name: String = "",
    val data_source_region: String = "",
    val data_external_color: String = "",
    val data_interior_color: String = "",
    val data_price: String = "",
    val data_price_prefix: String = "",
    val data_price_postfix: String = ""
)
