/*
 * A click handler that passes its context and order to Order2Manager.salesConfirmImportBackCar and
 * does no work itself.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

class SalesConfirmImportBackCarClick(private val context: Context, private val order: OrderButtonExtra): () -> Unit {
    override fun invoke() {
       Order2Manager.salesConfirmImportBackCar(context, order)
    }
}
