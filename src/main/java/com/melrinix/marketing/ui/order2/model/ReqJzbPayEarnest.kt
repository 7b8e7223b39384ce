package com.melrinix.marketing.ui.order2.model

/** The buyer pays the earnest of an order from one of his JZB accounts. */
data class ReqJzbPayEarnest(val outTradeNo: String, val jzbAccountId: String, val payType: String = "JZB") {
    constructor(outTradeNo: String, account: JzbPayAccount) : this(outTradeNo, account.data_jzb_account_id)
}
