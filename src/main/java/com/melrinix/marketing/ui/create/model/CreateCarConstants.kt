package com.melrinix.marketing.ui.create.model

/** The option lists of the create form, as the backend answers them. */
data class CreateCarConstants(
    val data_source_region_list: List<String> = emptyList(),
    val data_external_color_list: List<String> = emptyList(),
    val data_interior_color_list: List<String> = emptyList(),
    val data_sales_status_list: List<String> = emptyList(),
    val data_sales_city: List<String> = emptyList(),
    val data_formalities_comment_list: List<String> = emptyList(),
    val data_emission_standard_list: List<String> = emptyList(),
    val data_comment: List<String> = emptyList(),
    val data_frz_formalities_price_rate: List<String> = emptyList()
)
