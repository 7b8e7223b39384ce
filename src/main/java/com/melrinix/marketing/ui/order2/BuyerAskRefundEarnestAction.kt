/*
 * Asks the server to refund the buyer's earnest money for the order identified by
 * data_out_trade_no. A loading dialog shows while the request runs, and the result is handled on
 * the main thread with a success or error dialog.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose

class BuyerAskRefundEarnestAction(private val order: OrderButtonExtra, private val context: Context): () -> Unit {
    override fun invoke() {
            // The context must be a BaseActivity, because both the loading dialog and the
            // AutoDispose scope come from it, and the request is disposed along with that scope.
            ApiOrder.buyerAskRefundEarnest(ReqOrderId(order.data_out_trade_no))
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    (context as BaseActivity).showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable((context as BaseActivity).scopeProvider))
                .subscribe(
        {
            context.showSuccessDialog("已申请退回订金")
            // After success, an EventOrderInfo is posted on the global bus so any subscriber can
            // reload the order.
            MxGlobal.bus.post(EventOrderInfo())
        },

        {
            // handlerErrorInfo turns the failure into the text shown in the error dialog.
            context.showErrorDialog(handlerErrorInfo(it))
        }
    )
    }
}
