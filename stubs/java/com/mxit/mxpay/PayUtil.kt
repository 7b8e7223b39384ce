/*
 * Stand-in for the maker's payment library (com.mxit.mxpay): WeChat Pay and Alipay are billing
 * services that can't be had here, so every payment answers unpaid (the callback reports a
 * failure). Only a test may set `paid` to true; then a payment reports success. The last request
 * is kept so that a test can tell which payment was started.
 */
package com.mxit.mxpay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.tencent.mm.opensdk.modelpay.PayReq

object PayUtil {
    /** Set only by tests: payments succeed. */
    @JvmStatic
    var paid = false

    /** The order info of the last Alipay payment, or the prepay id of the last WeChat payment. */
    @JvmStatic
    var lastPayment: String? = null

    @JvmStatic
    var wxAppId: String? = null

    @JvmStatic
    fun initWx(appId: String) {
        wxAppId = appId
    }

    @JvmStatic
    fun aliPay(activity: Activity, orderInfo: String, cb: PayResultCallBack) {
        lastPayment = orderInfo
        answer(PayType.ALIPAY, cb)
    }

    @JvmStatic
    fun wxPay(activity: Activity, req: PayReq, cb: PayResultCallBack) {
        lastPayment = req.prepayId
        answer(PayType.WEIXIN, cb)
    }

    private fun answer(type: PayType, cb: PayResultCallBack) {
        Handler(Looper.getMainLooper()).post {
            if (paid) cb.onPaySuccess(type) else cb.onPayError(type, "-1", "支付服务不可用")
        }
    }
}
