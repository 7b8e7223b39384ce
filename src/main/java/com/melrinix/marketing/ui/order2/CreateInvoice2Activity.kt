/*
 * Collects an invoice title and tax number for one order, confirms them in a dialog and submits an
 * invoice request. The companion start packs the order id, price and type into the intent.
 * initView reads them into the fields and wires the commit button. commit validates the input
 * before sending anything. On success a tip dialog appears, and only once it is dismissed does the
 * screen post an EventOrderInfo on the global bus and finish.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order.InvoiceConfirmDialog
import com.kongzue.dialog.v3.TipDialog
import com.mx.base.app.MxGlobal
import com.mx.base.ext.clicksThrottleFirst
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose
import org.jetbrains.anko.startActivity

class CreateInvoice2Activity : BaseActivity() {

    companion object {
        /**
         * The extra keys here must match the ones initView reads back. The price travels as text
         * and is shown as is, never parsed.
         */
        fun start(context: Context,id: String,type:String,price: String) {
            context.startActivity<CreateInvoice2Activity>(
                "id" to id,
                "price" to price,
                "type" to type
            )
        }
    }

    var invoiceType = ""
    private var mPrice: String = ""
    var mOrderId: String = ""

    override fun getToolbarTitle(): String {
        return "开具发票"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_invoice
    }

    override fun initView() {
        // Missing extras fall back to empty strings, so a request can still go out with an empty
        // order id or goods type.
        mOrderId = intent.getStringExtra("id") ?: ""
        mPrice = intent.getStringExtra("price") ?: ""
        invoiceType = intent.getStringExtra("type") ?: ""
        findViewById<TextView>(R.id.tv_price).text = mPrice
        findViewById<Button>(R.id.btn_commit).clicksThrottleFirst()
            .autoDispose(scopeProvider).subscribe { commit() }
    }

    override fun initData() {

    }

    private fun commit() {
        // Both inputs are trimmed, so an entry of only spaces counts as empty and is rejected
        // below.
        var head = findViewById<EditText>(R.id.et_head).text.toString().trim()
        var number = findViewById<EditText>(R.id.et_number).text.toString().trim()
        if (head.isEmpty()) {
            ToastUtils.showShort("请输入发票抬头")
            return
        }
        if (number.isEmpty()) {
            ToastUtils.showShort("请输入税号")
            return
        }
        // The request is sent only from the dialog's confirm callback. It uses the order id as
        // outTradeNo and the type as goodsType.
        InvoiceConfirmDialog(head, number, {
            ApiOrder.createInvoice(
                mapOf(
                    "outTradeNo" to mOrderId,
                    "buyername" to head,
                    "taxnum" to number,
                    "goodsType" to invoiceType
                )
            ).parseIgnoreResult().toMain()
                .doOnSubscribe { showLoadingDialog() }
                .autoDispose(scopeProvider)
                .subscribe({
                    TipDialog.show(this, "提交成功", TipDialog.TYPE.SUCCESS)
                        .setOnDismissListener {
                            MxGlobal.bus.post(EventOrderInfo())
                            finish()
                        }
                }, { showErrorDialog(handlerErrorInfo(it)) })
        }).show(supportFragmentManager, "confirm")
    }
}
