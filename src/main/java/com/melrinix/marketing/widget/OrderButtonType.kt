package com.melrinix.marketing.widget

/** What a button of an order (old flow) does. */
enum class OrderButtonType {
    PAY, CANCEL, INVOICE, RECEIPT, CALL_SHOP, CALL_SERVICE, UPDATE, PRAISE
}
