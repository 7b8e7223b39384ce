/*
 * Lists PublishModel items for choosing a car when starting a group buy. BaseListActivity obtains
 * the view model, adapter, title and layout through the overridden hooks. The view model is wired
 * to the activity's multi-state and dialog rendering. While the activity exists, it listens on the
 * global bus and reloads its data when a new car is created.
 */
package com.melrinix.marketing.ui.gruop

import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCreateNewCar
import com.melrinix.marketing.ui.gruop.adapter.GroupBuyingSelectAdapter
import com.melrinix.marketing.ui.publish.PublishModel
import com.mx.base.app.MxGlobal
import com.mx.base.ui.list.BaseListActivity
import com.mx.base.ui.list.SimpleSpaceItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupBuyingSelectActivity : BaseListActivity<PublishModel, GroupBuyingSelectViewModel>() {

    override fun initView() {
        super.initView()
        // This registration is paired with the unregister in onDestroy, so the bus stops
        // delivering events to this activity once it is destroyed.
        MxGlobal.bus.register(this)
        initToolbar(GroupBuyingSelectToolbarAction(this))
        // Adds spacing between the list rows.
        mRecyclerView.addItemDecoration(SimpleSpaceItemDecoration(this, 1, 1, false, false))
    }

    override fun obtainViewModel(): GroupBuyingSelectViewModel {
        return ViewModelProvider(this).get(GroupBuyingSelectViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<PublishModel, out BaseViewHolder> =
        GroupBuyingSelectAdapter()

    override fun getToolbarTitle() = "发起团购选车"

    override fun getLayoutId() = R.layout.activity_group_buying_select

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Because of ThreadMode.MAIN, the reload runs on the main thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateNewCar(event: EventCreateNewCar) {
        // The list is rebuilt through the base class's initData, not patched, so it reflects the
        // newly created car.
        initData()
    }
}
