package com.melrinix.marketing.ui.order.adapter

import com.melrinix.marketing.widget.OrderButtonType

/** Receives the button taps of an old order list row. */
interface OrderHandler {
    fun handleOrder(type: OrderButtonType, item: OrderBean, position: Int)
}
