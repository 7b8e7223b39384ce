/*
 * Holds a context and an order so that a button can later run Order2Manager.showGroupBuyingPrice
 * through a plain () -> Unit call.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class ShowGroupBuyingPriceAction(private val context: Context,
                                          private val order: OrderButtonExtra) : () -> Unit {
    override fun invoke() {
        Order2Manager.showGroupBuyingPrice(context, order)
    }
}
