package com.melrinix.marketing.ui.create.item

/** The earnest (元) the buyer pays into the JZB account. */
class ItemJzbFirstPay : InputItem("data_buyer_pay_earnest", "买家定金(元)", number = true)
