package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

/**
 * Opens ValueAddedActivity for this order. BuyerValueAddedClick does the same.
 */
class SellerValueAddedClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
      ValueAddedActivity.start(context, order.data_out_trade_no)
    }
}
