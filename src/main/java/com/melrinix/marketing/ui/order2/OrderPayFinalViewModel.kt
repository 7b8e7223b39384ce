package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.model.ReqJzbPayBalanceConfirm
import com.melrinix.marketing.ui.order2.model.ReqPayBalance
import com.melrinix.marketing.ui.order2.model.ResultOrderPayBalance
import com.mx.base.net.parseHttp
import com.mx.base.ui.BaseViewModel
import io.reactivex.Single

/**
 * The state of the final-payment wizard, shared by its pages: the order, and how the balance is
 * paid (from the JZB account with the bank's verify code, or by remittance with its photos).
 */
class OrderPayFinalViewModel : BaseViewModel() {

    var outTradeNo = ""
        private set
    var verifyCode = ""
    var remittanceImageUrl = ""

    fun initOrderTradeNo(orderTradeNo: String) {
        outTradeNo = orderTradeNo
    }

    fun getOrderDetail(): Single<OrderDetailBean2> = ApiOrder.getOrderDetail(outTradeNo).parseHttp()

    /** Asks to pay the balance from the JZB account; the bank sends a verify code. */
    fun askPayBalance(): Single<ResultOrderPayBalance> =
        ApiOrder.orderJzbPayBalance(ReqPayBalance(outTradeNo)).parseHttp()

    /** Pays: by remittance when its photos are given, else confirms the JZB payment with the code. */
    fun commitPayParams(): Single<Any> =
        if (remittanceImageUrl.isNotEmpty()) {
            ApiOrder.orderJzbPayBalance(ReqPayBalance(outTradeNo, remittanceImageUrl)).parseIgnoreResult()
        } else {
            ApiOrder.confirmJzbPayBalance(ReqJzbPayBalanceConfirm(outTradeNo, verifyCode)).parseIgnoreResult()
        }
}
