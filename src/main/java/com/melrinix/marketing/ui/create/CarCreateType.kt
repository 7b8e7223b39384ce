package com.melrinix.marketing.ui.create

/**
 * Kind of car source being published; [id] is the payment type the backend stores
 * (data_payment_type / data_order_payment_method).
 */
enum class CarCreateType(val id: String) {
    SIMPLE_SOURCE("OTHER"),
    JZB_SOURCE("JZB")
}
