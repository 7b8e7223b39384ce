/*
 * One tab of GroupBuyingListActivity: the group buys of the argument "type". The dealer's own are
 * shown by MyGroupBuyingAdapter, which opens their detail itself; the others by GroupBuyingAdapter,
 * a row opening the detail to sign up. Reloads when a group buy is submitted (EventEditGroupBuyingCar).
 */
package com.melrinix.marketing.ui.gruop

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.EventEditGroupBuyingCar
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.melrinix.marketing.ui.gruop.adapter.GroupBuyingAdapter
import com.melrinix.marketing.ui.gruop.adapter.MyGroupBuyingAdapter
import com.mx.base.app.MxGlobal
import com.mx.base.ui.list.BaseListFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupBuyingListFragment : BaseListFragment<GroupBuying, GroupBuyingListViewModel>() {

    companion object {
        const val TYPE_ALL = "all"
        const val TYPE_MY = "my"
        const val TYPE_HISTORY = "history"
    }

    private val type get() = arguments?.getString("type") ?: TYPE_ALL

    override fun initView(parentView: View) {
        super.initView(parentView)
        mViewModel.putParams("type" to type)
        MxGlobal.bus.register(this)
    }

    override fun obtainViewModel(): GroupBuyingListViewModel =
        ViewModelProvider(this).get(GroupBuyingListViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }

    override fun obtainAdapter(): BaseQuickAdapter<GroupBuying, BaseViewHolder> =
        if (type == TYPE_MY) MyGroupBuyingAdapter() else GroupBuyingAdapter().apply {
            setOnItemClickListener { _, _, position ->
                GroupBuyingCarDetailActivity.start(requireActivity(), getItem(position).data_id,
                    GroupBuyingCarDetailActivity.GROUP_DETAIL_TYPE_BUY)
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditGroupBuyingCar(event: EventEditGroupBuyingCar) {
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }
}
