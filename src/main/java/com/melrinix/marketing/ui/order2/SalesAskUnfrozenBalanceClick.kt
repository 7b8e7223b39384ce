/*
 * A click handler that passes its context and order to Order2Manager.salesAskUnfrozenBalance and
 * does no work itself.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

class SalesAskUnfrozenBalanceClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
       Order2Manager.salesAskUnfrozenBalance(context, order)
    }
}
