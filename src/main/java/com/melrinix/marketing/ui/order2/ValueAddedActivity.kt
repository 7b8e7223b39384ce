/*
 * Shows the value-added services for one order, lets the user pick one and accept its agreement,
 * then pays for it through Alipay or WeChat and shows a success page. The adapter's checkedId and
 * checkedPrice hold the shared selection. initData sets them, and the agreement link, pay() and
 * both pay requests read them. pay() checks the selection and the agreement checkbox, then opens a
 * dialog whose chosen pay type routes to payAli or payWx. Each asks the server for order info,
 * hands it to PayUtil with this activity as callback, and the result arrives through the
 * PayResultCallBack overrides.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.getValueAddedServiceAgreement
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.order2.adapter.ValueAddedAdapter
import com.melrinix.marketing.ui.order2.dialog.OrderValueAddedPayDialog
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.widget.showSuccessPage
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
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_value_added.*
import org.jetbrains.anko.startActivity

class ValueAddedActivity : BaseActivity(), PayResultCallBack {

    companion object {
        /**
         * The order id travels under the "orderId" extra key, which initView reads back with the
         * same key.
         */
        fun start(context: Context, orderId: String) {
            context.startActivity<ValueAddedActivity>("orderId" to orderId)
        }
    }

    private var mOrderId = ""
    private val valueAdapter = ValueAddedAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_value_added
    }

    override fun getToolbarTitle(): String {
        return "选择增值服务"
    }

    override fun initView() {
        // A missing extra becomes an empty string, so mOrderId is never null, though an empty id
        // is still sent with pay requests.
        mOrderId = intent.getStringExtra("orderId") ?: ""
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = valueAdapter
        // Without LinkMovementMethod the ClickableSpan below would never receive taps.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        btn_contract.text = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《示例平台增值服务协议》")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The agreement URL is built from the selected service type, so it cannot be
                    // opened until something is selected.
                    if (valueAdapter.checkedId.isEmpty()) {
                        ToastUtils.showShort("请选择增值服务")
                        return
                    }
                    SimpleWebActivity.start(
                        this@ValueAddedActivity,
                        getValueAddedServiceAgreement(mOrderId, valueAdapter.checkedId),
                        "示例平台增值服务协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the link's primary colour but drops the default underline.
                    ds.isUnderlineText = false
                }
            })
            .create()
        btn_pay.click(scopeProvider) {
            //支付
            pay()
        }
    }

    override fun getMultiStateReplaceView(): View {
        return layout_content
    }

    override fun initData() {
        ApiOrder.getValueAddedItem()
            .parseHttp()
            .toMain()
            .doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Swaps the loading state back to the content view before filling the list.
                restoreView()
                // Preselects the first item so the user can pay without tapping one. An empty list
                // leaves the selection as the adapter already had it. The selection is set before
                // setList, so the list is bound with it in place.
                it.getOrNull(0)?.let { item ->
                    valueAdapter.checkedId = item.data_added_value_type
                    valueAdapter.checkedPrice = item.data_price
                }
                valueAdapter.setList(it)
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    private fun pay() {
        // The selection is checked before the agreement, so an unselected service is reported
        // first.
        if (valueAdapter.checkedId.isEmpty()) {
            ToastUtils.showShort("请选择增值服务")
            return
        }
        if (!btn_check_contract.isChecked) {
            ToastUtils.showShort("请确认已阅读并同意《示例平台增值服务协议》")
            return
        }
        // The dialog receives the price to display. Its callback gets the chosen pay type, and any
        // value other than "ALIPAY" goes to WeChat.
        val payDialog = OrderValueAddedPayDialog(valueAdapter.checkedPrice) {
            if (it == "ALIPAY") {
                payAli(mOrderId, valueAdapter.checkedId)
            } else {
                payWx(mOrderId, valueAdapter.checkedId)
            }
        }
        payDialog.show(supportFragmentManager, "value_added")
    }


    private fun payAli(s: String, type: String) {
        // s is the order id, sent as outTradeNo; type is the selected service type.
        val data = mapOf("payType" to "ALIPAY", "outTradeNo" to s, "addedValueType" to type)
        ApiOrder.payValueAddedAli(data)
            .parseHttp()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                // Closes the loading dialog, then passes the server-signed order info to PayUtil.
                // The outcome comes back through the callbacks below.
                PayUtil.aliPay(this, it.data_order_info, this)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    private fun payWx(s: String, type: String) {
        val data = mapOf(
            "payType" to "WEIXIN",
            "outTradeNo" to s,
            "spbillCreateIp" to NetworkUtils.getIPAddress(true),
            "addedValueType" to type
        )
        ApiOrder.payValueAddedWx(data)
            .parseHttp()
            .map {
                // build the WeChat pay request from the server's order info
                val info = it.data_order_info
                // The response is mapped into a PayReq before toMain, copying each server field
                // into the request WeChat expects.
                val request = PayReq()
                request.appId = info.appid
                request.partnerId = info.partnerid
                request.prepayId = info.prepayid
                request.packageValue = info.`package`
                request.nonceStr = info.noncestr
                request.timeStamp = info.timestamp
                request.sign = info.sign
                request
            }
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                PayUtil.wxPay(this, it, this)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    override fun onPaySuccess(type: PayType?) {
        // EventOrderInfo is posted on the global bus before the success page is shown.
        MxGlobal.bus.post(EventOrderInfo())
        // "Return home" opens MainActivity without finishing this screen. "View order" opens the
        // order detail and finishes it.
        showSuccessPage(
            title = "支付成功",
            leftText = "返回首页",
            rightText = "查看订单",
            onClose = {
                finish()
            }, leftClick = {
                startActivity<MainActivity>("main_intent" to "main_mine")
            }, rightClick = {
                OrderDetailActivity2.start(this, mOrderId)
                finish()
            })
    }

    /**
     * A pending payment result is ignored; only success, error and cancel give feedback.
     */
    override fun onPayDealing(type: PayType?) {

    }

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        // A null errorStr would appear as "null" in the toast.
        ToastUtils.showShort("支付失败: $errorStr")
    }

    override fun onPayCancel(type: PayType?) {
        ToastUtils.showShort("支付取消")
    }
}
