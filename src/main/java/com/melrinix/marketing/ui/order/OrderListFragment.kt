/*
 * Shows a paged list of payment orders and routes each order's action buttons to cancellation, the
 * detail screen, invoicing, dialing or editing. The list reloads through initData after a cancel,
 * a successful payment, a screening change from a hosting OrderActivity, or any OrderEvent on the
 * event bus. The order type argument and the screening values live in the view model's params,
 * which OrderListViewModel reads on each page request.
 */
package com.melrinix.marketing.ui.order

import android.content.Intent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.OrderEvent
import com.melrinix.marketing.ui.order.adapter.OrderBean
import com.melrinix.marketing.ui.order.adapter.OrderHandler
import com.melrinix.marketing.ui.order.adapter.OrderListAdapter
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.melrinix.marketing.widget.OrderButtonType
import com.melrinix.marketing.widget.showTipDialog
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseActivity
import com.mx.base.ui.list.BaseListFragment
import com.mxit.mxpay.PayResultCallBack
import com.mxit.mxpay.PayType
import com.mxit.mxpay.PayUtil
import com.uber.autodispose.autoDispose

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("订单改版")
class OrderListFragment : BaseListFragment<OrderBean, OrderListViewModel>(),PayResultCallBack {

    override fun initView(parentView: View) {
        // Sets up WeChat payment before the base view is built.
        PayUtil.initWx("WX_APP_ID_PLACEHOLDER")
        super.initView(parentView)
        // A missing bundle or argument falls back to order type "0", the same default the view
        // model applies.
        val orderType = arguments?.getString("orderType") ?: "0"
        mViewModel.putParams("orderType" to orderType)
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice without unregistering.
        MxGlobal.bus.register(this)
        requireActivity().let {
            // Only an OrderActivity host supplies screening. putAll overwrites existing keys, so a
            // filter map holding orderType replaces the argument's value. autoDispose ends the
            // subscription with scopeProvider's lifecycle.
            if(it is OrderActivity){
                // Reload the list whenever the host activity applies new screening filters
                it.observeScreenOrder().toMain().autoDispose(scopeProvider).subscribe { map->
                    mViewModel.params.putAll(map)
                    initData()
                }
            }
        }
    }

    override fun obtainViewModel(): OrderListViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is reused across
        // configuration changes.
        return ViewModelProvider(this)[OrderListViewModel::class.java].apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }


    override fun obtainAdapter(): BaseQuickAdapter<OrderBean, BaseViewHolder> {
        return OrderListAdapter(object : OrderHandler {
            override fun handleOrder(type: OrderButtonType, item: OrderBean, position: Int) {
                // PAY and RECEIPT both open the detail screen rather than acting in place; any
                // other button type is ignored.
                when (type) {
                    OrderButtonType.CANCEL -> {
                        // The callback reloads the list after the cancel flow so the order's new
                        // state and buttons show.
                        OrderDetailTempExt.cancelOrder(item.data_out_trade_no, requireActivity() as BaseActivity) {
                            initData()
                        }
                    }
                    OrderButtonType.PAY ->{
                        OrderDetailActivity2.start(requireActivity(),item.data_out_trade_no)
                    }
                    OrderButtonType.RECEIPT -> {//确认收货
                        OrderDetailActivity2.start(requireActivity(),item.data_out_trade_no)
                    }
                    OrderButtonType.INVOICE -> {
                        // Statuses "-1", "20" and "21" make the button do nothing, and "2" shows
                        // the issued invoice. Any other status opens CreateInvoiceActivity with
                        // the trade number as "id" and the earnest amount as "price".
                        if (item.data_invoice_status == "-1" || item.data_invoice_status == "20" || item.data_invoice_status == "21") {
                            return
                        } else if (item.data_invoice_status == "2") {
                            //已开票

                            OrderDetailTempExt.showInvoice(item.data_out_trade_no, requireActivity() as BaseActivity)

                        } else {
                            val intent = Intent(this@OrderListFragment.activity, CreateInvoiceActivity::class.java)
                            intent.putExtra("id", item.data_out_trade_no)
                            intent.putExtra("price", item.data_earnest)
                            startActivity(intent)
                        }
                    }
                    OrderButtonType.CALL_SERVICE -> {
                        startActivity(IntentUtils.getDialIntent(item.data_customer_service_phone))
                    }
                    OrderButtonType.CALL_SHOP -> {
                        startActivity(IntentUtils.getDialIntent(item.data_sales_contact_phone))
                    }
                    OrderButtonType.UPDATE -> {
                        // Editing opens only when data_is_update is "1". Otherwise a tip dialog
                        // appears, and OK dials customer service only when that number is
                        // non-empty.
                        if (item.data_is_update == "1") {
                            UpdateOrderCarActivity.start(requireContext(), item.data_out_trade_no)
                        } else {
                            requireContext().showTipDialog("修改信息超过2次，请联系平台客服",
                                okText = "确定", cancelText = "",
                                onOk = {
                                if (item.data_customer_service_phone.isNotEmpty()) {
                                    startActivity(IntentUtils.getDialIntent(item.data_customer_service_phone))
                                }
                            })
                        }
                    }
                    else ->{

                    }
                }
            }
        }).apply {
            // Tapping the row itself, not a button, also opens the detail screen for that order's
            // trade number.
            setOnItemClickListener { adapter, view, position ->
                OrderDetailActivity2.start(requireActivity(),getItem(position).data_out_trade_no)
            }
        }
    }

    private fun requestAli(it: OrderBean) {
    }

    private fun requestWx(it: OrderBean) {
    }

    /**
     * A successful payment reloads the list so the paid order's status and buttons update.
     */
    override fun onPaySuccess(type: PayType) {
        showSuccessDialog("支付成功")
        initData()
    }

    override fun onPayCancel(type: PayType?) {
        ToastUtils.showShort("支付取消")
    }

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        showErrorDialog("支付失败:${errorStr}")
    }

    override fun onPayDealing(type: PayType?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderHandleEvent(event: OrderEvent) {
        // Delivered on the main thread; every OrderEvent, whatever it carries, triggers a full
        // reload.
        initData()
    }
}
