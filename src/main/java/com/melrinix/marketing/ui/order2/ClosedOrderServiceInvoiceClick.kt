package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Same invoice screen as OfflinePaidServiceInvoiceClick and OnlinePaidServiceInvoiceClick, keyed
 * by order number.
 */
class ClosedOrderServiceInvoiceClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
      OrderInvoiceActivity.start(context, order.data_out_trade_no)
    }
}
