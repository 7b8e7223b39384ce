/*
 * An action object that forwards its context and order to Order2Manager.saleExportCar when called.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class SaleExportCarAction(private val context: Context, private val order: OrderButtonExtra) : () -> Unit {
    override fun invoke() {
        Order2Manager.saleExportCar(context, order)
    }
}
