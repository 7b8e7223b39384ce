/*
 * Shows a paged order list whose query parameters come from the fragment arguments and from the
 * host activity's filter stream, and reloads whenever the filters change or an EventOrderInfo is
 * posted on the bus. initView seeds the view model's params, registers on the bus and subscribes
 * to the filters; onDestroyView unregisters. Tapping a row opens the detail screen with that row's
 * trade number. With the operator argument it is the operator's list: OperatorOrderListAdapter
 * rows, opening OperatorOrderDetailActivity.
 */
package com.melrinix.marketing.ui.order2

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.operator.OperatorOrderDetailActivity
import com.melrinix.marketing.ui.order.OrderActivity
import com.melrinix.marketing.ui.order2.adapter.OperatorOrderListAdapter
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.melrinix.marketing.ui.order2.adapter.OrderListAdapter2
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListFragment2 : BaseListFragment<OrderBean2, OrderListViewModel2>() {

    private var isGroupBuying: Boolean = false

    private val isOperator get() = arguments?.getBoolean("operator") ?: false

    override fun initView(parentView: View) {
        super.initView(parentView)
        // A missing argument means a regular list. The flag goes into params as the string "true"
        // or "false" because params holds strings, and the view model compares against
        // true.toString().
        isGroupBuying = arguments?.getBoolean("group_buying") ?: false
        val orderType = arguments?.getString("orderType") ?: "0"
        mViewModel.putParams("orderType" to orderType, "group_buying" to isGroupBuying.toString(), "operator" to isOperator.toString())
        // This pairs with the unregister in onDestroyView, so each view registers once and
        // unregisters when it is torn down.
        MxGlobal.bus.register(this)
        //监听筛选器信息
        requireActivity().let {
            // Only OrderActivity supplies filter values; under any other host the list keeps the
            // params from its arguments alone.
            if (it is OrderActivity) {
                it.observeScreenOrder().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                    // putAll merges, so keys missing from a new filter map keep their earlier
                    // values before initData reloads.
                    mViewModel.params.putAll(it)
                    initData()
                }
            }
        }
    }

    override fun obtainViewModel(): OrderListViewModel2 = ViewModelProvider(this).get(
        OrderListViewModel2::class.java
    ).apply {
        renderMultiState(this)
        renderDialogState(this)
    }

    override fun obtainAdapter(): BaseQuickAdapter<OrderBean2, BaseViewHolder> = if (isOperator) OperatorOrderListAdapter().apply {
        setOnItemClickListener { _, _, position ->
            OperatorOrderDetailActivity.start(requireActivity(), getItem(position).data_out_trade_no)
        }
    } else OrderListAdapter2().apply {
        setOnItemClickListener { _, view, position ->
            val item = getItem(position)
            OrderDetailActivity2.start(requireActivity(), item.data_out_trade_no)
        }
    }

    /**
     * Runs on the main thread, so any EventOrderInfo, such as the one posted after a successful
     * payment, refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderHandleEvent(event: EventOrderInfo) {
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }
}
