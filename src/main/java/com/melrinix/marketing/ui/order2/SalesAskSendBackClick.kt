/*
 * A click handler that passes its context and order to Order2Manager.salesAskSendBack and adds no
 * logic.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

class SalesAskSendBackClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
       Order2Manager.salesAskSendBack(context, order)
    }
}
