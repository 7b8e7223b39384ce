/*
 * Lists the invoices of one order and routes each tap either to creating an invoice or to viewing
 * issued ones. start passes the order id as the "id" extra. initView reads that extra, wires the
 * adapter's click handling and registers the activity on the global bus. initData fetches the list
 * with the stored orderId, unwraps the HTTP response, and either fills the adapter or shows an
 * error. An EventOrderInfo posted on the bus re-runs initData, so the list can refresh while the
 * activity is registered.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.ui.order.adapter.InvoiceData
import com.melrinix.marketing.ui.order2.adapter.OrderInvoice
import com.melrinix.marketing.ui.order2.adapter.OrderInvoiceAdapter
import com.google.gson.Gson
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.net.MxHttpException
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_order_invoice.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OrderInvoiceActivity : BaseActivity() {

    companion object {
        /**
         * The key "id" must match the one initView reads back with getStringExtra.
         */
        fun start(context: Context, orderId: String) {
            context.startActivity<OrderInvoiceActivity>("id" to orderId)
        }
    }

    /**
     * Stays empty until initView reads the extra. A missing extra also leaves it empty, and
     * initData still sends the request with that empty id.
     */
    private var orderId: String = ""
    private val invoiceAdapter = OrderInvoiceAdapter()

    override fun getLayoutId(): Int = R.layout.activity_order_invoice

    override fun getMultiStateReplaceView(): View = layout_content//用于显示多状态的目标view

    override fun getToolbarTitle(): String = "开具发票"

    override fun initView() {
        // Registering here and unregistering in onDestroy limits delivery of onOrderInvoiceRefresh
        // to that span of the activity's life.
        MxGlobal.bus.register(this)
        orderId = intent.getStringExtra("id") ?: ""
        rvInvoice.layoutManager = LinearLayoutManager(this)
        invoiceAdapter.setOnItemClickListener { _, _, position ->
            val invoice = invoiceAdapter.getItem(position)
            // Status 0 opens invoice creation with the order number, goods type and price. Status
            // 2 opens the list of issued invoices. Any other status makes the tap do nothing.
            if (invoice.data_status == 0) {
                CreateInvoice2Activity.start(this, invoice.data_out_trade_no, invoice.data_goods_type,
                        invoice.data_price)
            } else if (invoice.data_status == 2) {
                // A null URL list also makes the tap do nothing. Otherwise each entry is copied
                // into an InvoiceData from data_kprq, data_url and data_fphm.
                invoice.data_invoice_url_list?.let {
                    InvoiceList2Activity.start(this, invoice.data_out_trade_no, invoice.data_goods_type,
                            ArrayList(it.map {
                                InvoiceData(it.data_kprq, it.data_url, it.data_fphm)
                            })
                    )
                }
            }
        }
        rvInvoice.adapter = invoiceAdapter
    }

    override fun initData() {
        ApiOrder.getOrderInvoiceList(orderId)
                .flatMap { response ->
                    // Unwrap the HTTP response, turning error bodies into MxHttpException
                    if (response.isSuccessful) {
                        // A successful response with no body is treated as an empty list, not as
                        // an error.
                        Single.just(response.body() ?: emptyList<OrderInvoice>())
                    } else {
                        val errorJson = response.errorBody()?.string()
                        // With no error body, the failure carries a generic network message.
                        // Otherwise the server's message is used, or a generic fallback when that
                        // message is null.
                        if (errorJson == null) {
                            Single.error<List<OrderInvoice>>(MxHttpException("网络异常"))
                        } else {
                            val errorObj = Gson().fromJson(errorJson, ErrorBody::class.java)
                            Single.error<List<OrderInvoice>>(MxHttpException(errorObj.message ?: "出错了"))
                        }
                    }
                }
                .toMain()
                .doOnSubscribe { showLoading() }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // Clears the loading state shown in doOnSubscribe and then replaces the
                    // adapter's list with the new result.
                    restoreView()
                    invoiceAdapter.setList(it)
                }, {
                    showError(handlerErrorInfo(it))
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Runs on the main thread. Each EventOrderInfo triggers a full reload, which shows the loading
     * state again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderInvoiceRefresh(event: EventOrderInfo) {
        initData()
    }
}
