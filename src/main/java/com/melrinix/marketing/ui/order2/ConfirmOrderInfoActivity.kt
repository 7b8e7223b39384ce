/*
 * Collects the final order details (VIN, final price, buyer's earnest, logistics fee, days to
 * arrival) and confirms the order. If the order type is "SELF", it confirms directly with the
 * server. Otherwise the user picks WeChat or Alipay in OrderServicePayDialog, the server returns
 * prepay data, and PayUtil starts the payment. PayUtil reports the result back through the
 * PayResultCallBack methods. Confirming the order and paying successfully both do the same thing:
 * post EventOrderInfo on MxGlobal.bus, finish this screen and open OrderDetailActivity2 for the
 * same order id.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.getOrderDeliveryAgreement
import com.melrinix.marketing.net.getOrderServiceAgreementSale
import com.melrinix.marketing.ui.order2.dialog.OrderServicePayDialog
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.mx.base.app.MxGlobal
import com.mx.base.ext.click
import com.mx.base.ext.color
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.net.parseHttp
import com.mx.base.ui.BaseActivity
import com.mxit.mxpay.PayResultCallBack
import com.mxit.mxpay.PayType
import com.mxit.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.uber.autodispose.autoDispose

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_confirm_order_info.*

import org.jetbrains.anko.startActivity

/**
 * Implements PayResultCallBack so that PayUtil.aliPay and PayUtil.wxPay can report results to this
 * instance, which passes itself as the callback.
 */
class ConfirmOrderInfoActivity : BaseActivity(), PayResultCallBack {

    companion object {
        /**
         * The extra keys "id", "earnest", "type", "num" and "first" must match the keys read in
         * onCreateViewBefore, or the values arrive as defaults.
         */
        fun start(
            context: Context,
            orderNo: String,
            earnest: String,
            type: String,
            num: String,
            firstPayEarnest: String
        ) {
            context.startActivity<ConfirmOrderInfoActivity>(
                "id" to orderNo,
                "earnest" to earnest,
                "type" to type,
                "num" to num,
                "first" to firstPayEarnest
            )
        }
    }

    /**
     * Runs before the views exist, so the fields are filled before initView reads them.
     * PayUtil.initWx is called here so WeChat is set up before payWx can run.
     */
    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        PayUtil.initWx("YOUR_WX_APP_ID")
        mOrderId = intent.getStringExtra("id") ?: ""
        mEarnest = intent.getStringExtra("earnest") ?: ""
        mCarType = intent.getStringExtra("type") ?: ""
        mCarNum = intent.getStringExtra("num") ?: "1"
        mFirstPayEarnest = intent.getStringExtra("first") ?: ""
        // The elvis operator only handles a missing extra. An extra passed as "" stays "", so this
        // check also turns "" into "1".
        if (mCarNum.isEmpty()) {
            mCarNum = "1"
        }
    }

    /**
     * Property initializers run during construction, so these defaults come first and the values
     * set in onCreateViewBefore replace them.
     */
    private var mOrderId = ""
    private var mEarnest = ""
    private var mCarType = ""
    private var mCarNum = "1"
    private var mFirstPayEarnest = ""

    override fun initView() {
        // Prefills the buyer's earnest with the first payment amount, but the user can still edit
        // it.
        et_pay.setText(mFirstPayEarnest)
        // SELF orders never open the payment dialog, so the button label says confirm instead of
        // pay the service fee.
        if (mCarType == "SELF") {
            btn_commit.text = "提交信息并确认订单"
        } else {
            btn_commit.text = "提交信息并支付服务费"
        }
        btn_commit.click(scopeProvider) {
            commit()
        }
        // Without LinkMovementMethod, the ClickableSpans in btn_contract would not receive taps.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        // In SpanUtils, each setForegroundColor and setClickSpan call styles the segment appended
        // just before it. That makes only the two agreement titles blue and tappable.
        val str = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append(if (mCarType == "SPECIAL") "《示例平台优选订单服务协议》" else "《示例平台订单服务协议》")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the service agreement URL built for this order id. The page title
                    // follows the same SPECIAL check as the link text.
                    SimpleWebActivity.start(
                        this@ConfirmOrderInfoActivity,
                        getOrderServiceAgreementSale(mOrderId),
                        if (mCarType == "SPECIAL") "示例平台优选订单服务协议" else "示例平台订单服务协议"
                    )
                }

                // ClickableSpan underlines its text by default; turning that off leaves only the
                // colour to mark the link.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .setForegroundColor(color(R.color.black_33))
            .append("《交付监管协议》")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(
                        this@ConfirmOrderInfoActivity,
                        getOrderDeliveryAgreement(),
                        "交付监管协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .create()
        btn_contract.text = str
    }

    /**
     * The checks run in screen order. The first one that fails shows that field's hint as a toast
     * and returns, so nothing is sent.
     */
    private fun commit() {
        val vin = et_vin.text.toString()
        val price = et_price.text.toString()
        val pay = et_pay.text.toString()
        val logistics = et_logistics.text.toString()
        val day = et_day.text.toString()
        // Needs exactly six characters. For example, "12345" or "1234567" fails and shows et_vin's
        // hint.
        if (vin.length != 6) {
            ToastUtils.showShort(et_vin.hint)
            return
        }
        if (price.isEmpty()) {
            ToastUtils.showShort(et_price.hint)
            return
        }
        if (pay.isEmpty()) {
            ToastUtils.showShort(et_pay.hint)
            return
        }
        if (logistics.isEmpty()) {
            ToastUtils.showShort(et_logistics.hint)
            return
        }
        if (day.isEmpty()) {
            ToastUtils.showShort(et_day.hint)
            return
        }
        // The agreement checkbox is checked last, so the user sees it only once every field is
        // filled.
        if (!btn_check_contract.isChecked) {
            ToastUtils.showShort("请确认已阅读并同意相关协议")
            return
        }
        // The dialog callback gets the chosen channel. "WEIXIN" goes to payWx; any other value
        // goes to payAli.
        if (mCarType == "SELF") {
            paySelf(mOrderId, vin, price, pay, logistics, day)
        } else {
            // 支付服务费
            OrderServicePayDialog(mEarnest, mOrderId) {
                if (it == "WEIXIN") {
                    payWx(mOrderId, vin, price, pay, logistics, day)
                } else payAli(mOrderId, vin, price, pay, logistics, day)
            }.show(supportFragmentManager, "payService")
        }
    }

    private fun paySelf(
        orderId: String,
        vin: String,
        price: String,
        pay: String,
        logistics: String,
        day: String
    ) {
        // SELF orders go through the same endpoint as Alipay, with payType "SELF" and the same
        // field map, but no payment SDK is started afterwards.
        ApiOrder.payOrderServiceAli(
            mapOf(
                "payType" to "SELF",
                "outTradeNo" to orderId,
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day
            )
        )
            .parseHttp()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider)
            .subscribe({
                // The loading dialog shown on subscribe is closed here first. Other screens
                // listening on the bus then refresh, and finish is followed by opening the order
                // detail.
                dismissDialog()
                ToastUtils.showShort("订单已确认")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
                OrderDetailActivity2.start(this, mOrderId)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    private fun payAli(
        orderId: String,
        vin: String,
        price: String,
        pay: String,
        logistics: String,
        day: String
    ) {
        // The server response holds data_order_info, which is passed straight to PayUtil.aliPay.
        // The result comes back through onPaySuccess, onPayError or onPayCancel.
        ApiOrder.payOrderServiceAli(
            mapOf(
                "payType" to "ALIPAY",
                "outTradeNo" to orderId,
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day
            )
        )
            .parseHttp()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider)
            .subscribe({
                dismissDialog()
                PayUtil.aliPay(this, it.data_order_info, this)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    private fun payWx(
        orderId: String,
        vin: String,
        price: String,
        pay: String,
        logistics: String,
        day: String
    ) {
        // Unlike the Alipay request, this also sends the device's IPv4 address as spbillCreateIp.
        ApiOrder.payOrderServiceWx(
            mapOf(
                "payType" to "WEIXIN",
                "outTradeNo" to orderId,
                "spbillCreateIp" to NetworkUtils.getIPAddress(true),
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day
            )
        )
            .parseHttp()
            .map {
                // 由服务端返回的预支付信息构造微信支付请求
                val request = PayReq()
                // Copies each server prepay field one to one into the WeChat PayReq. A missing or
                // renamed field on the server makes the SDK request incomplete.
                request.appId = it.appid
                request.partnerId = it.partnerid
                request.prepayId = it.prepayid
                request.packageValue = it.packageValue
                request.nonceStr = it.noncestr
                request.timeStamp = it.timestamp
                request.sign = it.sign
                request
            }
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider)
            .subscribe({
                dismissDialog()
                // PayUtil.wxPay sends the request to WeChat, and the result comes back through the
                // PayResultCallBack methods.
                PayUtil.wxPay(this, it, this)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    override fun onPaySuccess(type: PayType?) {
        // Waits one second behind the loading dialog before moving on. Both the success and error
        // branches post the event and open the detail screen, so a payment success always leads
        // there.
        Single.just(0)
            .delay(1000, TimeUnit.MILLISECONDS)
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider)
            .subscribe({
                ToastUtils.showShort("支付成功")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
                OrderDetailActivity2.start(this, mOrderId)
            }, {
                ToastUtils.showShort("支付成功")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
                OrderDetailActivity2.start(this, mOrderId)
            })
    }

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        // Only errorStr is shown; errorCode is not displayed.
        showErrorDialog("支付失败: $errorStr")
    }

    override fun onPayDealing(type: PayType?) {
    }

    /**
     * Cancelling only shows a toast. The screen stays open with its input, so the user can press
     * commit again.
     */
    override fun onPayCancel(type: PayType?) {
        ToastUtils.showShort("支付取消")
    }

    override fun getLayoutId(): Int {
        // The synthetic view references such as et_vin and btn_commit come from this layout.
        return R.layout.activity_confirm_order_info
    }

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String {
        return "补全订单信息"
    }

    override fun initData() {
    }
}
