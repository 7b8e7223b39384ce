package com.melrinix.marketing.ui.create.model

/** A model that can be published, with its brand, series and guide price (元). */
data class CarModelOption(
    val data_brand_name: String = "",
    val data_brand_id: String = "",
    val data_series_name: String = "",
    val data_series_id: String = "",
    val data_model_name: String = "",
    val data_model_id: String = "",
    val data_guide_price_full: String = ""
)
