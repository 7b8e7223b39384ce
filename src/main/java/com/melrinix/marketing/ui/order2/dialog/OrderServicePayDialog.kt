package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.View

/** The seller pays the service fee of order orderId (the order's earnest, in yuan). */
class OrderServicePayDialog(
    private val earnest: String,
    private val orderId: String,
    onPay: (String) -> Unit
) : OrderPayTypeDialog(onPay) {

    override val payTitle = "支付服务费"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPrice(earnest)
    }
}
