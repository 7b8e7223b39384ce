/*
 * The group buys in three tabs, each a GroupBuyingListFragment: those on offer, the dealer's own
 * and the past ones.
 */
package com.melrinix.marketing.ui.gruop

import android.view.View
import androidx.core.os.bundleOf
import com.melrinix.marketing.R
import com.melrinix.marketing.widget.RedLineIndicatorAdapter
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.SimpleFragmentPagerAdapter
import com.mxit.mxui.indicator.ViewPagerHelper
import com.mxit.mxui.indicator.buildins.commonnavigator.CommonNavigator
import kotlinx.android.synthetic.main.activity_tab_list.*

class GroupBuyingListActivity : BaseActivity() {

    // Tab i shows the fragment for types[i] under title i, so these lists must keep the same
    // order.
    override fun initView() {
        val types = listOf(GroupBuyingListFragment.TYPE_ALL, GroupBuyingListFragment.TYPE_MY, GroupBuyingListFragment.TYPE_HISTORY)
        top_indicator.navigator = CommonNavigator(this).apply {
            isAdjustMode = true
            // Tapping a title moves the pager to that index, and ViewPagerHelper.bind makes the
            // indicator follow swipes.
            adapter = RedLineIndicatorAdapter(listOf("团购中", "我的团购", "历史团购")) { view_pager.currentItem = it }
        }
        view_pager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager,
            types.map { GroupBuyingListFragment().apply { arguments = bundleOf("type" to it) } })
        // With three types this is 2, so both hidden tabs stay alive and do not reload on
        // switching.
        view_pager.offscreenPageLimit = types.size - 1
        ViewPagerHelper.bind(top_indicator, view_pager)
    }

    override fun initData() {}

    override fun getLayoutId(): Int = R.layout.activity_tab_list

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "团购"
}
