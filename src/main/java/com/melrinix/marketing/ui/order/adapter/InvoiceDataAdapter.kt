/*
 * Puts fphm into tv_number and kprq into tv_date for each InvoiceData row; the url is not shown.
 */
package com.melrinix.marketing.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** Rows of issued invoices: number and date. */
class InvoiceDataAdapter : BaseQuickAdapter<InvoiceData, BaseViewHolder>(R.layout.item_invoice_data) {
    override fun convert(holder: BaseViewHolder, item: InvoiceData) {
        holder.setText(R.id.tv_number, item.fphm)
        holder.setText(R.id.tv_date, item.kprq)
    }
}
