/*
 * A click handler that opens OrderPayFinalActivity, passing only the order's data_out_trade_no.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

class PayFinalClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
       OrderPayFinalActivity.start(context, order.data_out_trade_no)
    }
}
