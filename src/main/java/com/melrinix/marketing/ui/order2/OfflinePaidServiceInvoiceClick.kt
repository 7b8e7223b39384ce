/*
 * A click handler that opens OrderInvoiceActivity keyed by the order's data_out_trade_no, without
 * making any request itself.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

class OfflinePaidServiceInvoiceClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
       OrderInvoiceActivity.start(context, order.data_out_trade_no)
    }
}
