/*
 * Holds an order and a context so that a plain () -> Unit call can confirm the order through
 * Order2Manager later.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class ConfirmOrderAction(private val order: OrderButtonExtra,
                                  private val context: Context) : () -> Unit {
    override fun invoke() {
        Order2Manager.confirmOrder(order, context)
    }
}
