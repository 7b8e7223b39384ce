/*
 * Runs order-detail actions against the backend: uploading a payment receipt, cancelling after
 * confirmation, fetching Alipay or WeChat Pay parameters for PayUtil, and opening the invoice
 * list. Each network method builds a map of form keys, calls Api, turns the response into a value
 * or an error, shows a loading dialog on subscribe, binds the subscription to the activity's
 * scopeProvider through AutoDispose, and shows failures via handlerErrorInfo in an error dialog.
 * The payment methods turn non-2xx Retrofit responses into MxHttpException themselves, and the
 * WeChat ones also map the returned bean into a PayReq. The object keeps no state; each call works
 * only from its arguments.
 */
package com.melrinix.marketing.ui.order

import android.content.Intent
import com.blankj.utilcode.util.NetworkUtils
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.widget.showTipDialog
import com.google.gson.Gson
import com.mx.base.ext.toMain
import com.mx.base.net.MxHttpException
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.mxit.mxpay.PayResultCallBack
import com.mxit.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable

/**
 * Callers pass the hosting BaseActivity, which supplies the dialogs, the disposal scope and
 * navigation.
 */
object OrderDetailTempExt {
    /**
     * Stores the receipt URL string against trade number id; successHandler runs only on success,
     * right after the success dialog is shown.
     */
    fun savePayImage(id: String, urls: String, activity: BaseActivity, successHandler: () -> Unit) {
        Api.savePayTicket(
            mapOf(
                "data_out_trade_no" to id,
                "data_pay_receipt_url" to urls
            )
        )
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                activity.showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe({
                activity.showSuccessDialog("已上传支付凭证")
                successHandler()
            }, {
                // Any failure, including one raised by parseIgnoreResult, ends here and
                // successHandler is not called.
                activity.showErrorDialog(handlerErrorInfo(it))
            })
    }

    fun cancelOrder(id: String, activity: BaseActivity, successHandler: () -> Unit) {
        // The request is built inside onOk, so nothing is sent unless that callback fires.
        activity.showTipDialog("确定取消订单吗?", onOk = {
            Api.cancelOrder(
                mapOf(
                    "data_out_trade_no" to id
                )
            )
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    activity.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe({
                    activity.showSuccessDialog("订单已取消")
                    successHandler()
                }, {
                    activity.showErrorDialog(handlerErrorInfo(it))
                })
        })
    }

    /**
     * Sends this device's IPv4 address (getIPAddress(true)), vin and location with trade number
     * id, then passes the returned data_order_info to PayUtil.aliPay; the payment outcome reaches
     * the caller only through callBack.
     */
    fun requestAli(
        id: String,
        vin: String,
        location: String,
        activity: BaseActivity,
        callBack: PayResultCallBack
    ) {
        Api.getAliPay(
            mapOf(
                "data_pay_type" to "ALIPAY",
                "data_out_trade_no" to id,
                "data_spbill_create_ip" to NetworkUtils.getIPAddress(true),
                "data_vin_number" to vin,
                "data_car_location" to location
            )
        ).flatMap {
            if (it.isSuccessful) {
                // A 2xx response with no body becomes a reflected aliPayBean, which needs a
                // no-argument constructor; its fields then hold the bean's defaults.
                Observable.just(it.body() ?: aliPayBean::class.java.newInstance())
            } else {
                // OkHttp allows an error body to be read only once, so the text is kept in str.
                val str = it.errorBody()?.string()
                if (str == null) {
                    Observable.error(MxHttpException("网络异常"))
                } else {
                    // If the text cannot be parsed as ErrorBody, Gson throws inside flatMap and
                    // RxJava delivers that exception to the error handler; a parsed body with a
                    // null message gives the generic fallback text.
                    Observable.error(
                        MxHttpException(
                            Gson().fromJson(str, ErrorBody::class.java).message ?: "出错了"
                        )
                    )
                }
            }
        }
            .toMain()
            .doOnSubscribe { activity.showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe({
                // The loading dialog is closed before the Alipay SDK opens, since the rest happens
                // outside this chain.
                activity.dismissDialog()
                PayUtil.aliPay(activity, it.data_order_info, callBack)

            }, {
                activity.showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Same request and error handling as requestAli, but for WeChat Pay; the bean is converted to
     * a PayReq before PayUtil.wxPay is called.
     */
    fun requestWx(
        id: String,
        vin: String,
        location: String,
        activity: BaseActivity,
        callBack: PayResultCallBack
    ) {
        Api.getWeiXinPay(
            mapOf(
                "data_pay_type" to "WEIXIN",
                "data_out_trade_no" to id,
                "data_spbill_create_ip" to NetworkUtils.getIPAddress(true),
                "data_vin_number" to vin,
                "data_car_location" to location
            )
        ).flatMap {
            if (it.isSuccessful) {
                // Same empty-body fallback as the Alipay path, here with WeiXInPayBean.
                Observable.just(it.body() ?: WeiXInPayBean::class.java.newInstance())
            } else {
                val str = it.errorBody()?.string()
                if (str == null) {
                    Observable.error(MxHttpException("网络异常"))
                } else {
                    Observable.error(
                        MxHttpException(
                            Gson().fromJson(str, ErrorBody::class.java).message ?: "出错了"
                        )
                    )
                }
            }
        }
            .map {
                // Copies the server's fields one to one into the WeChat SDK request, with
                // data_openID becoming appId; nothing is computed or signed here, sign is passed
                // through as returned.
                PayReq().apply {
                    appId = it.data_openID
                    nonceStr = it.data_noncestr
                    packageValue = it.data_package
                    partnerId = it.data_partnerId
                    prepayId = it.data_prepay_id
                    timeStamp = it.data_time_stamp
                    sign = it.sign
                }
            }
            .toMain()
            .doOnSubscribe { activity.showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe({
                activity.dismissDialog()
                PayUtil.wxPay(activity, it, callBack)

            }, {
                activity.showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Same pipeline as requestWx but against getWeiXinPayAward, sending price in place of vin and
     * location; price is forwarded as given, unchecked.
     */
    fun requestAwardWx(id: String, price: String, activity: BaseActivity, callBack: PayResultCallBack){
        Api.getWeiXinPayAward(
            mapOf(
                "data_pay_type" to "WEIXIN",
                "data_out_trade_no" to id,
                "data_spbill_create_ip" to NetworkUtils.getIPAddress(true),
                "data_price" to price
            )
        ).flatMap {
            if (it.isSuccessful) {
                Observable.just(it.body() ?: WeiXInPayBean::class.java.newInstance())
            } else {
                val str = it.errorBody()?.string()
                if (str == null) {
                    Observable.error(MxHttpException("网络异常"))
                } else {
                    Observable.error(
                        MxHttpException(
                            Gson().fromJson(str, ErrorBody::class.java).message ?: "出错了"
                        )
                    )
                }
            }
        }
            .map {
                PayReq().apply {
                    appId = it.data_openID
                    nonceStr = it.data_noncestr
                    packageValue = it.data_package
                    partnerId = it.data_partnerId
                    prepayId = it.data_prepay_id
                    timeStamp = it.data_time_stamp
                    sign = it.sign
                }
            }
            .toMain()
            .doOnSubscribe { activity.showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe({
                activity.dismissDialog()
                PayUtil.wxPay(activity, it, callBack)

            }, {
                activity.showErrorDialog(handlerErrorInfo(it))
            })

    }

    /**
     * 跳转到开票申请界面
     */
    fun showInvoice(id: String, activity: BaseActivity) {
        // The trade number travels under the "id" extra, so InvoiceListActivity has to read that
        // same key.
        val intent = Intent(activity, InvoiceListActivity::class.java)
        intent.putExtra("id", id)
        activity.startActivity(intent)
    }
}
