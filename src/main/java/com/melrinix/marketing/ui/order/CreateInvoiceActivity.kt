/*
 * Collects an invoice title and a tax number for the order passed in through intent extras,
 * confirms them in a dialog, then asks the server to issue the invoice. initView reads the "id"
 * and "price" extras and wires the commit button. commit validates both fields and opens the
 * confirmation dialog, whose callback is the only place the request is made. On success a success
 * page offers a way back to the order list; on failure an error dialog shows the handled message.
 */
package com.melrinix.marketing.ui.order

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.ext.clicksThrottleFirst
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

/**
 * 创建发票
 */
class CreateInvoiceActivity : BaseActivity() {

    /**
     * Falls back to an empty string when the "id" extra is missing, and is sent unchanged as
     * outTradeNo.
     */
    var mOrderId = ""
    private var mPrice = ""

    override fun initView() {
        mOrderId = intent.getStringExtra("id") ?: ""
        mPrice = intent.getStringExtra("price") ?: ""

        findViewById<TextView>(R.id.tv_price).text = mPrice

        // The subscription is bound to scopeProvider through AutoDispose, so it is disposed with
        // the activity's scope instead of leaking the click stream.
        findViewById<Button>(R.id.btn_commit).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                commit()
            }
    }

    private fun commit() {
        val head = findViewById<EditText>(R.id.et_head).text.toString().trim()
        val number = findViewById<EditText>(R.id.et_number).text.toString().trim()

        // Both fields were trimmed, so whitespace-only input counts as empty and stops here with a
        // toast before any dialog opens.
        if (head.isEmpty()) {
            ToastUtils.showShort("请输入发票抬头")
            return
        }
        if (number.isEmpty()) {
            ToastUtils.showShort("请输入税号")
            return
        }

        // The request is built inside the confirm callback, so nothing reaches the server unless
        // the user confirms; the map keys are the server's field names.
        InvoiceConfirmDialog(head, number) {
            Api.createInvoice(
                mapOf(
                    "outTradeNo" to mOrderId,
                    "buyername" to head,
                    "taxnum" to number
                )
            )
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // Closes the loading dialog that doOnSubscribe opened, before the success page
                    // replaces the form.
                    dismissDialog()
                    showSuccessPage(
                        title = "发票开具成功",
                        showRight = false, leftText = "返回订单列表",
                        leftClick = {
                            startActivity<OrderActivity>()
                        }
                    )
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
        }.show(supportFragmentManager, "confirm")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_invoice
    }

    override fun getToolbarTitle(): String {
        return "开具发票"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initData() {

    }
}
