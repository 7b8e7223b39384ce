/*
 * Lists the invoices issued for one order and lets the user have them emailed. initView stores the
 * order id, sets up the RecyclerView, and makes each row open InvoiceViewActivity with that item's
 * url. initData fetches the invoice info and turns a failed HTTP response into an MxHttpException
 * carrying the server's message. Only a status of "2" fills the list and enables the email button.
 * sendEmail collects an address in a custom dialog and hands it to postInvoice, which posts it
 * with the same order id.
 */
package com.melrinix.marketing.ui.order

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order.adapter.InvoiceDataAdapter
import com.melrinix.marketing.ui.order.adapter.InvoiceInfo
import com.google.gson.Gson
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.mx.base.ext.clicksThrottleFirst
import com.mx.base.ext.toMain
import com.mx.base.net.MxHttpException
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Single

/**
 * 发票列表
 */
class InvoiceListActivity : BaseActivity() {

    private var mOrderId: String? = null

    val mAdapter = InvoiceDataAdapter()

    override fun initView() {


        // This assignment never leaves the field null, which the !! in initData and postInvoice
        // relies on; if either ran before initView, the !! would throw.
        mOrderId = intent.getStringExtra("id") ?: ""

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            InvoiceViewActivity.start(this, item.url)
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_list
    }

    override fun getToolbarTitle(): String {
        return "发票列表"
    }

    override fun getMultiStateReplaceView(): View? {
        return findViewById(R.id.layout_content)
    }

    override fun initData() {

        Api.getInvoiceInfo(mapOf("outTradeNo" to mOrderId!!))
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with no body becomes a default InvoiceInfo made
                    // through its no-arg constructor, so the subscriber still receives an object
                    // and decides by its status.
                    Single.just(it.body() ?: InvoiceInfo::class.java.newInstance())
                } else {
                    // A null error body yields a generic network message. Otherwise the body is
                    // parsed as ErrorBody JSON, so a reply like {"message":"x"} becomes
                    // MxHttpException("x"), with a default text when message is null.
                    val errorInfo = it.errorBody()?.string()
                    if (errorInfo == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBody = Gson().fromJson(errorInfo, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .toMain()
            .doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                restoreView()
                // Any status other than "2", null included, only shows a warning tip. The list
                // then stays empty and the email button gets no click handler.
                if (it.status != "2") {
                    TipDialog.show(this, "开票中，请耐心等待", TipDialog.TYPE.WARNING)
                } else {
                    mAdapter.setList(it.invoice_list)
                    // The email button is subscribed only here, so taps do nothing until an
                    // invoice result with status "2" has loaded.
                    findViewById<TextView>(R.id.btn_email)
                        .clicksThrottleFirst()
                        .toMain()
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe {
                            sendEmail()
                        }
                }
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    fun sendEmail() {
        // CustomDialog inflates the layout and passes the dialog and its root view, from which the
        // three controls are looked up.
        CustomDialog.show(this, R.layout.dialog_invoice_email) { dialog, v ->
            val etEmail = v.findViewById<EditText>(R.id.et_email)
            val tvCancel = v.findViewById<TextView>(R.id.btn_cancel)
            val tvOk = v.findViewById<TextView>(R.id.btn_ok)
            tvCancel.setOnClickListener {
                dialog.doDismiss()
            }
            tvOk.setOnClickListener {
                val email = etEmail.text.toString()
                // Only emptiness is checked; the text is not trimmed, so an address of spaces is
                // still posted.
                if (email.isNotEmpty()) {
                    dialog.doDismiss()
                    postInvoice(email)
                } else {
                    ToastUtils.showShort("请输入邮箱")
                }
            }

            // Brings up the soft keyboard on the email field as the dialog opens.
            KeyboardUtils.showSoftInput(etEmail);
        }
    }

    fun postInvoice(email: String) {
        Api.postInvoiceForEmail(mapOf("outTradeNo" to mOrderId!!, "email" to email))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Only a confirmation is shown; the list is not reloaded after sending.
                showSuccessDialog("已发送")
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}
