/*
 * Holds one order's details as plain values, with flags, amounts and times all kept as strings,
 * and decides from the buyer contact phone whether the order counts as a sell order.
 */
package com.melrinix.marketing.ui.order

/**
 * As a data class, equals, hashCode, copy and toString use every constructor property, lists
 * included. Only data_deliver_method through data_collection_account may be null, so null checks
 * are needed only there.
 */
data class OrderDetailBean(
    val data_brand_name: String,
    val data_buy_contact_name: String,
    val data_buy_contact_phone: String,
    val data_buy_dealer_name: String,
    val data_car_amount: String,
    val data_car_type: String,
    val data_cover_image_url: String,
    val data_currency:String,
    val data_earnest: String,
    val data_external_color: String,
    val data_interior_color: String,
    val data_invoice_status: String,
    val data_is_platform_protection: String,
    val data_is_show_cancel: String,
    val data_is_show_payment: String,
    val data_model_name: String,
    val data_model_param_item: String,
    val data_order_type: String,
    val data_out_trade_no: String,
    val data_pay_receipt_image_list: List<String>,
    val data_payment_amount: String,
    val data_payment_time: String,
    val data_price: String,
    val data_price_postfix: String,
    val data_price_prefix: String,
    val data_sales_contact_name: String,
    val data_sales_contact_phone: String,
    val data_sales_dealer_name: String,
    val data_series_name: String,
    val data_source_region: String,
    val data_source_type: String,
    val data_special_car_type_list: List<Any?>,
    val data_title: String,
    val data_is_show_pay_receipt_url:String,
    val data_is_show_reward:String,
    val data_is_show_protocal:String,
    val data_customer_service_phone:String,
    val data_is_update:String,
    val data_vin_number:String,
    val data_final_price:String,
    val data_car_location:String,
    val data_is_warranty_inspection:String,
    val data_warranty_inspection_description:String,
    val data_deliver_method:String?,
    val data_security_payment_price:String?,
    val data_deliver_warehouse_name:String?,
    val data_deliver_contact_name:String?,
    val data_deliver_contact_phone:String?,
    val data_deliver_type:String?,
    val data_collection_company:String?,
    val data_collection_bank:String?,
    val data_collection_account:String?,
    val data_deliver_image_list:List<String>,
) {
    // Returns true whenever the buyer contact phone has at least one character. An empty string
    // gives false, but " " gives true because isNotEmpty does not trim.
    fun isSellOrder(): Boolean {
        return data_buy_contact_phone.isNotEmpty()
    }
}
