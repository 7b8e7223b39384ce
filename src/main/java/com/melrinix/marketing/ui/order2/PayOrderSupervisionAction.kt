/*
 * When invoked, this calls Order2Manager.payOrderSupervision with the stored order and context, so
 * a button can trigger it as () -> Unit.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class PayOrderSupervisionAction(private val order: OrderButtonExtra,
                                         private val context: Context) : () -> Unit {
    override fun invoke() {
        Order2Manager.payOrderSupervision(order, context)
    }
}
