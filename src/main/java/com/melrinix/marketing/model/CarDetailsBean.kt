/*
 * Holds the stored car that Api.getCarDetailInfo answers and
 * CreateSourceCarRepository.getCarDetail hands to the edit form. Every field has a default, the
 * strings empty and the image list with no entries, so an answer that leaves fields out still
 * makes a full bean.
 */
package com.melrinix.marketing.model

/** A stored car as the create form edits it (the backend's car record, edit fields only). */
data class CarDetailsBean(
    val data_id: String = "",
    val data_source_region: String = "",
    val data_brand_name: String = "",
    val data_brand_id: String = "",
    val data_series_name: String = "",
    val data_series_id: String = "",
    val data_model_name: String = "",
    val data_model_id: String = "",
    val data_guide_price_full: String = "",
    val data_external_color: String = "",
    val data_interior_color: String = "",
    val data_price: String = "",
    val data_price_type: String = "",
    val data_price_type_value: String = "",
    val data_car_validity: String = "",
    val data_sales_status: String = "",
    val data_car_location: String = "",
    val data_sales_city: String = "",
    val data_formalities_comment: String = "",
    val data_emission_standard: String = "",
    val data_model_param_item: String = "",
    val data_remark: String = "",
    val data_comment: String = "",
    val data_image_list: List<String> = emptyList(),
    val data_buyer_pay_earnest: String = "",
    val data_frz_formalities_price_rate: String = "",
    val data_is_special_car: String = ""
) {
    /**
     * empty() gives the bean with every field at its default, a car with nothing filled in yet.
     */
    companion object {
        fun empty() = CarDetailsBean()
    }
}
