package com.melrinix.marketing.widget

import com.melrinix.marketing.R
import com.mx.base.ext.color

/**
 * A button of an order (new flow): its title, what a tap does, and its look. flag is kept for the
 * callers that pass it (always false).
 */
class OrderButton2(
    val title: String,
    val action: () -> Unit,
    val flag: Boolean = false,
    val textColor: Int = color("#333333"),
    val bgRes: Int = R.drawable.btn_order_detail_normal
)
