/*
 * Binds each OrderInvoice to one item_order_invoice row: the fee's name, its price prefixed with
 * the yuan sign, and a status label chosen from data_status.
 */
package com.melrinix.marketing.ui.order2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** Rows of an order's invoiceable fees: name, amount and invoice status. */
class OrderInvoiceAdapter : BaseQuickAdapter<OrderInvoice, BaseViewHolder>(R.layout.item_order_invoice) {
    override fun convert(holder: BaseViewHolder, item: OrderInvoice) {
        holder.setText(R.id.tv_name, item.data_goods_name)
        // The price string is shown as sent, for example "120.00" becomes "¥120.00".
        holder.setText(R.id.tv_price, "¥${item.data_price}")
        holder.setText(
            R.id.tv_status, when (item.data_status) {
                0 -> "申请开票"
                2 -> "查看发票"
                else -> "开票中"
            }
        )
    }
}
