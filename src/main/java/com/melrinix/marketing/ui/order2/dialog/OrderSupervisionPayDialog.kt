/*
 * Shows the supervision fee payment sheet. The base class sets the title and the channel buttons;
 * this subclass then asks the server for the order's fee and writes it into the price field when
 * it arrives, or shows a toast with the error.
 */
package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.net.ApiOrder
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.net.parseHttp
import com.uber.autodispose.autoDispose

/** The seller pays the supervision fee of an order; the fee is loaded from the server. */
class OrderSupervisionPayDialog(private val outTradeNo: String, onPay: (String) -> Unit) : OrderPayTypeDialog(onPay) {

    override val payTitle = "支付监管费"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request starts each time the view is created, and autoDispose drops it with the
        // dialog's scope, so a late answer never touches a destroyed view.
        ApiOrder.getSupFeeInfo(outTradeNo)
            .parseHttp()
            .toMain()
            .autoDispose(scopeProvider)
            .subscribe({ showPrice(it.data_sup_fee) }, { ToastUtils.showShort(handlerErrorInfo(it)) })
    }
}
