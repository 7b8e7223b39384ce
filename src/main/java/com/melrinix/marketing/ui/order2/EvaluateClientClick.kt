package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Opens the client evaluation. EvaluateShopClick opens the shop evaluation instead.
 */
class EvaluateClientClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
      EvaluateActivity.evaluateClient(context, order.data_out_trade_no)
    }
}
