package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Same invoice screen as OfflinePaidServiceInvoiceClick and ClosedOrderServiceInvoiceClick, keyed
 * by order number.
 */
class OnlinePaidServiceInvoiceClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
      OrderInvoiceActivity.start(context, order.data_out_trade_no)
    }
}
