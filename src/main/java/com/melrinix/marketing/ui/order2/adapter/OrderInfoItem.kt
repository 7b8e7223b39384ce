package com.melrinix.marketing.ui.order2.adapter

/** One "title: value" row of an order page; color is the value's colour (a colour int). */
data class OrderInfoItem(val title: String, val value: String, val color: Int)
