package com.melrinix.marketing.widget

/** Taps on an OrderButtonGroup2: a button, or "更多" with the buttons that did not fit. */
interface OnOrderButtonClickListener2 {
    fun onClick(button: OrderButton2) {}
    fun onMenuClick(list: List<OrderButton2>) {}
}
