/*
 * Shows an order's existing invoices and lets the user have them sent to an email address. The
 * list arrives ready-made in the intent as parcelable InvoiceData and is only displayed. Tapping a
 * row opens InvoiceViewActivity with that item's url. The email button opens a custom dialog, and
 * a non-empty address from it triggers postInvoice, which uses the order id and type read in
 * initView.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order.InvoiceViewActivity
import com.melrinix.marketing.ui.order.adapter.InvoiceData
import com.melrinix.marketing.ui.order.adapter.InvoiceDataAdapter
import com.kongzue.dialog.v3.CustomDialog
import com.mx.base.ext.clicksThrottleFirst
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose
import org.jetbrains.anko.startActivity

class InvoiceList2Activity : BaseActivity() {

    companion object {
        /**
         * The keys id, type and list must match what initView and initData read back.
         */
        fun start(context: Context, orderId: String, type: String, list: ArrayList<InvoiceData>) {
            context.startActivity<InvoiceList2Activity>("id" to orderId, "type" to type, "list" to list)
        }
    }

    /**
     * Assigned in initView from the intent; postInvoice reads it, so postInvoice must not run
     * before initView.
     */
    private lateinit var mOrderId: String
    private var orderType: String = ""

    override fun getToolbarTitle(): String {
        return "发票列表"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_list
    }

    /**
     * Created along with the activity, so initView can attach listeners and initData can fill it
     * in either order.
     */
    private val mAdapter = InvoiceDataAdapter()

    override fun initView() {
        mOrderId = intent.getStringExtra("id") ?: ""
        orderType = intent.getStringExtra("type") ?: ""
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var data = mAdapter.getItem(position)
            InvoiceViewActivity.start(this, data.url)
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<TextView>(R.id.btn_email).clicksThrottleFirst().toMain()
            .autoDispose(scopeProvider).subscribe { sendEmail() }
    }

    override fun initData() {
        // A missing list extra leaves the adapter empty rather than failing.
        var list = intent.getParcelableArrayListExtra<InvoiceData>("list") ?: emptyList<InvoiceData>()
        mAdapter.setList(list)
    }


    private fun sendEmail() {
        CustomDialog.show(this, R.layout.dialog_invoice_email) { dialog, v ->
            var editText = v.findViewById<EditText>(R.id.et_email)
            var close = v.findViewById<TextView>(R.id.btn_cancel)
            var ok = v.findViewById<TextView>(R.id.btn_ok)
            close.setOnClickListener { dialog.doDismiss() }
            // An empty field keeps the dialog open and shows a toast. Otherwise the dialog is
            // dismissed before the request starts.
            ok.setOnClickListener {
                var email = editText.text.toString()
                if (email.isNotEmpty()) {
                    dialog.doDismiss()
                    postInvoice(email)
                } else {
                    ToastUtils.showShort("请输入邮箱")
                }

            }
            // Raises the keyboard on the email field as soon as the dialog view is bound.
            KeyboardUtils.showSoftInput(editText)
        }
    }

    /**
     * Sends outTradeNo, email and goodsType. A loading dialog shows on subscribe, then a success
     * or error dialog follows, and the subscription is disposed with the activity's scope.
     */
    fun postInvoice(email: String) {
        ApiOrder.postInvoiceForEmail(
            mapOf(
                "outTradeNo" to mOrderId,
                "email" to email,
                "goodsType" to orderType
            )
        ).parseIgnoreResult().toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider).subscribe({

                showSuccessDialog("已发送")
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}
