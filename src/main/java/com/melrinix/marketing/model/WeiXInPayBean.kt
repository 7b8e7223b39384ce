package com.melrinix.marketing.model

/**
 * The server's answer to a WeChat payment: the fields of the pay request. Screens read it in three
 * spellings (flat, data_*, and nested in data_order_info), so it holds all of them; every field has
 * a default, so an empty answer still makes a bean.
 */
data class WeiXInPayBean(
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    val packageValue: String = "",
    val noncestr: String = "",
    val timestamp: String = "",
    val sign: String = "",
    val data_openID: String = "",
    val data_noncestr: String = "",
    val data_package: String = "",
    val data_partnerId: String = "",
    val data_prepay_id: String = "",
    val data_time_stamp: String = "",
    val data_out_trade_no: String = "",
    val data_order_info: OrderInfo = OrderInfo()
) {
    /** The pay request nested under data_order_info. */
    data class OrderInfo(
        val appid: String = "",
        val partnerid: String = "",
        val prepayid: String = "",
        val `package`: String = "",
        val noncestr: String = "",
        val timestamp: String = "",
        val sign: String = ""
    )
}
