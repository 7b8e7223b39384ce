/*
 * Holds one order's fields as an immutable value, keeping status flags, amounts, phone numbers,
 * image URLs and shipping details all as text rather than as parsed types.
 */
package com.melrinix.marketing.ui.order2.model

/**
 * Every property is a read-only String, and only data_is_show_reward, data_business_license_url
 * and data_is_price_hide accept null, so all other values must be given at construction; equality,
 * copy and toString come from every property.
 */
data class OrderButtonExtra(
    val data_view_user_type: String,
    val data_trade_order_status: String,
    val data_out_trade_no: String,
    val data_earnest: String,
    val data_order_payment_method: String,
    val data_pay_receipt_url: String,
    val data_buyer_pay_earnest: String,    //买家已付定金
    val data_logistics_fees: String,
    val data_buy_contact_phone: String,
    val data_sales_contact_phone: String,
    val data_operator_contact_phone: String,
    val data_customer_service_phone: String,
    val data_sales_contract_image_url: String,
    val data_car_invoice_image_url: String,
    val data_formalities_express_company: String,
    val data_formalities_express_no: String,
    val data_unfrozen_price: String,
    val data_unfrozen_balance_price: String,
    val data_is_update: String,
    val data_is_comments: String,
    val data_is_show_reward: String?,
    val data_is_show_added_value: String,
    val data_car_type: String,
    val data_car_amount: String,
    val data_business_license_url: String?,
    val data_is_price_hide: String?,
)
