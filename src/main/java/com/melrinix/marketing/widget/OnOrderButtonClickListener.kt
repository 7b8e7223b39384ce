package com.melrinix.marketing.widget

/** Taps on an OrderButtonGroup: a button's type, or "更多" with the buttons that did not fit. */
interface OnOrderButtonClickListener {
    fun onButtonClick(type: OrderButtonType) {}
    fun onMenuClick(list: List<OrderButton>) {}
}
