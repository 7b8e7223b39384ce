package com.melrinix.marketing.widget

import com.melrinix.marketing.R

/**
 * A button of an order (old flow): its title, its type, and its look (textColor -1: the default).
 * flag is kept for the callers that pass it.
 */
class OrderButton(
    val title: String,
    val btnType: OrderButtonType,
    val flag: Boolean = true,
    val textColor: Int = -1,
    val bgRes: Int = R.drawable.btn_order_detail_normal
)
