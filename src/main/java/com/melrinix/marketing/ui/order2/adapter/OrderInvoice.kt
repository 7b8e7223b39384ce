package com.melrinix.marketing.ui.order2.adapter

/**
 * A fee of an order that an invoice can be asked for: data_status 0 not asked, 1 being issued,
 * 2 issued (with its files in data_invoice_url_list).
 */
data class OrderInvoice(
    val data_status: Int = 0,
    val data_out_trade_no: String = "",
    val data_goods_type: String = "",
    val data_goods_name: String = "",
    val data_price: String = "",
    val data_invoice_url_list: List<OrderInvoiceUrl>? = null
)

/** One issued invoice file: its date (kprq), url and number (fphm). */
data class OrderInvoiceUrl(val data_kprq: String = "", val data_url: String = "", val data_fphm: String = "")
