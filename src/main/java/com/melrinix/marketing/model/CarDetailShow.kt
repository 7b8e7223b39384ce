/*
 * Holds one car listing's details as a single immutable record: prices, brand, series and model
 * names and ids, colors, dealer and shop data, payment and collection details, images and
 * contacts. Nearly every value is kept as text, including flag-like and amount-like ones, so
 * callers must convert them before comparing or computing. The lists carry image URLs, formalities
 * comments, price-rate entries and CarContact entries.
 */
package com.melrinix.marketing.model

/**
 * As a data class it compares and hashes by every field, and copy() is the only way to change a
 * value, since all properties are vals. Parameter order sets the componentN order, so reordering
 * parameters breaks positional construction and destructuring. Only the twelve fields typed with ?
 * may hold null.
 */
data class CarDetailShow (
    val data_id:String,
    val data_copy_car_source_id:String,
    val data_is_pay:String,
    val data_image_list:List<String>,
    val data_price:String,
    val data_brand_name:String,
    val data_series_name:String,
    val data_model_name:String,
    val data_brand_id:String?,
    val data_series_id:String?,
    val data_model_id:String,
    val data_source_region:String,
    val data_external_color:String,
    val data_interior_color:String,
    val data_cover_image_url:String,
    val data_dealer_id:String,
    val data_emission_standard:String,
    val data_sales_status:String,
    val data_date_in_production:String,
    val data_model_param_item:String,
    val data_is_contrast:String,
    val data_is_collect:String,
    val data_share_image_url:String,
    val data_share_content:String,
    val data_dealer_cover_image_url:String,
    val data_dealer_name:String,
    val data_dealer_deal_amount:String,
    val data_is_camera:String?,
    val data_shop_type:String,
    val data_high_percent:String,
    val data_business_phone_list: List<CarContact>,
    val data_formalities_comment:String,
    val data_status:String,
    val data_price_postfix:String,
    val data_price_prefix:String,
    val data_remark:String,
    val data_is_show_port_car_list:String,
    val data_port_price:String,
    val data_collection_account:String,
    val data_collection_bank:String,
    val data_collection_company:String,
    val data_guide_price:String?,
    val data_is_exhibition_hall:String?,
    val data_auth:String?,
    val data_selling_vehicles:String?,
    val data_order_formalities_comment_list: List<String>,
    val data_frz_formalities_price_rate_list: List<String>,
    val data_payment_type:String,
    val data_sales_city:String,
    val data_car_location:String,
    val data_comment:String,
    val data_frz_formalities_price_rate:String,
    val data_buyer_pay_earnest:String,
    val data_car_validity:String?,
    val data_car_amount:String,
    val data_is_item_parameter:String?,
    val data_created_time:String?,
    val data_price_type:String?,
    val data_price_type_value:String?
)
