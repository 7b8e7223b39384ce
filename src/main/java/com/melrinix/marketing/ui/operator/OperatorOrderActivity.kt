/*
 * The operator's orders in two tabs, each an operator OrderListFragment2: all of them (type "1") and
 * those waiting for the operator (type "2"), whose tab shows their count. The count is loaded again
 * on EventOrderInfo, as the lists are.
 */
package com.melrinix.marketing.ui.operator

import android.view.View
import androidx.core.os.bundleOf
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.order2.OrderListFragment2
import com.melrinix.marketing.widget.RedLineIndicatorAdapter
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.SimpleFragmentPagerAdapter
import com.mxit.mxui.indicator.ViewPagerHelper
import com.mxit.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.uber.autodispose.autoDispose
import kotlinx.android.synthetic.main.activity_tab_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers with the bus in initView and unregisters in onDestroy, so order events reach it for
 * the activity's whole life.
 */
class OperatorOrderActivity : BaseActivity() {

    /**
     * Lazy and shared: showTitles replaces only its adapter, so the indicator bound in initView
     * keeps working when the titles change.
     */
    private val navigator by lazy { CommonNavigator(this).apply { isAdjustMode = true } }

    override fun initView() {
        MxGlobal.bus.register(this)
        // Shows the tabs with a count of 0 before the count request returns, so the indicator has
        // titles from the start.
        showTitles("0")
        top_indicator.navigator = navigator
        // Example: "1" and "2" become two fragments, with orderType set to them and operator set
        // to true, in tab order.
        view_pager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, listOf("1", "2").map {
            OrderListFragment2().apply { arguments = bundleOf("orderType" to it, "operator" to true) }
        })
        // Binds after both the navigator and the pager adapter are set.
        ViewPagerHelper.bind(top_indicator, view_pager)
    }

    /**
     * Each call builds a new adapter with both titles; tapping a tab moves the pager to that tab's
     * index.
     */
    private fun showTitles(todo: String) {
        navigator.adapter = RedLineIndicatorAdapter(listOf("全部", "待处理($todo)")) { view_pager.currentItem = it }
    }

    override fun initData() {
        // Example: data_todo_count "5" makes the second tab 待处理(5); a failure leaves the last
        // shown count.
        ApiOrder.getOperatorOrderNum().parseHttp().toMain().autoDispose(scopeProvider)
            .subscribe({ showTitles(it.data_todo_count) }, { showErrorDialog(handlerErrorInfo(it)) })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderHandleEvent(event: EventOrderInfo) {
        // initData is only the count request, so this neither rebuilds the tabs nor touches the
        // pager.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_tab_list

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "运营订单"
}
