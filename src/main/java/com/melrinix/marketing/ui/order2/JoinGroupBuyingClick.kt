/*
 * A click handler that opens CreateGroupBuyingOrderActivity from the gruop package, passing only
 * the order's data_out_trade_no as its key.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.gruop.CreateGroupBuyingOrderActivity
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

class JoinGroupBuyingClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
      CreateGroupBuyingOrderActivity.start(context, order.data_out_trade_no)
    }
}
