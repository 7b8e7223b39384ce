package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Same invoice screen as buttons 11 and 13, keyed by order number.
 */
class Order2ManagerRenderOrderButton12(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
      OrderInvoiceActivity.start(context, order.data_out_trade_no)
    }
}
