/*
 * Turns the server's string flags into a list of OrderButton. initButton has to be called before
 * orderButtons is read. The buttons are added in a fixed order: pay, cancel, invoice, vehicle
 * update, call seller, call service. So the same flags always give the same row of buttons.
 */
package com.melrinix.marketing.ui.order.adapter

import com.melrinix.marketing.widget.OrderButton
import com.melrinix.marketing.widget.OrderButtonType

/**
 * One row of the old order list. Flags are strings as the server sends them; initButton turns
 * them into the row's buttons, by the same rules as the old order detail.
 */
data class OrderBean(
    val data_out_trade_no: String = "",
    val data_title: String = "",
    val data_brand_name: String = "",
    val data_series_name: String = "",
    val data_model_name: String = "",
    val data_cover_image_url: String = "",
    val data_source_region: String = "",
    val data_external_color: String = "",
    val data_interior_color: String = "",
    val data_price: String = "",
    val data_price_prefix: String = "",
    val data_price_postfix: String = "",
    val data_earnest: String = "",
    val data_invoice_status: String = "",
    val data_is_show_payment: String = "",
    val data_is_show_cancel: String = "",
    val data_is_update: String = "",
    val data_customer_service_phone: String = "",
    val data_sales_contact_phone: String = ""
) {
    /**
     * Stays null until initButton runs; each call replaces it with a new list.
     */
    var orderButtons: List<OrderButton>? = null

    fun initButton() {
        val btns = arrayListOf<OrderButton>()
        // The earnest is put into the label as it stands: data_earnest "500" gives "支付服务费500元".
        if (data_is_show_payment == "1") btns.add(OrderButton("支付服务费" + data_earnest + "元", OrderButtonType.PAY))
        if (data_is_show_cancel == "1") btns.add(OrderButton("取消订单", OrderButtonType.CANCEL))
        // This adds exactly one invoice button unless the status is "-2". Any code not listed, the
        // empty default among them, falls to "重开发票". The third argument is true for "0", "2" and
        // the fallback, and false for "-1", "20" and "21".
        when (data_invoice_status) {
            "-2" -> Unit
            "0" -> btns.add(OrderButton("开具发票", OrderButtonType.INVOICE, true))
            "2" -> btns.add(OrderButton("查看发票", OrderButtonType.INVOICE, true))
            "-1" -> btns.add(OrderButton("开票日期已过", OrderButtonType.INVOICE, false))
            "20", "21" -> btns.add(OrderButton("开票中", OrderButtonType.INVOICE, false))
            else -> btns.add(OrderButton("重开发票", OrderButtonType.INVOICE, true))
        }
        // Added for every value but "-1", including the empty default.
        if (data_is_update != "-1") btns.add(OrderButton("修改车辆信息", OrderButtonType.UPDATE))
        if (data_sales_contact_phone.isNotEmpty()) btns.add(OrderButton("联系卖家", OrderButtonType.CALL_SHOP))
        // Both call buttons depend only on a phone number being present.
        if (data_customer_service_phone.isNotEmpty()) btns.add(OrderButton("联系平台客服", OrderButtonType.CALL_SERVICE))
        orderButtons = btns
    }
}
