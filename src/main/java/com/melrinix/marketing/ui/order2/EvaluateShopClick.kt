package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Opens the shop evaluation. EvaluateClientClick evaluates the client instead.
 */
class EvaluateShopClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
     EvaluateActivity.evaluateShop(context, order.data_out_trade_no)
    }
}
