/*
 * Shows the payment sheet for a chosen value-added service, with the price fixed at construction.
 */
package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.View

/** Pays the chosen value-added service (price in yuan). */
class OrderValueAddedPayDialog(private val price: String, onPay: (String) -> Unit) : OrderPayTypeDialog(onPay) {

    override val payTitle = "支付增值服务费"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, which inflates the view and sets the title, so the price field already
        // exists.
        showPrice(price)
    }
}
