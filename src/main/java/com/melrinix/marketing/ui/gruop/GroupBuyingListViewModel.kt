package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.mx.base.ui.list.BaseListViewModel
import com.mx.base.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

/** Group buys by the param "type": those on offer, the dealer's own ("my") or the past ones ("history"), 20 a page. */
class GroupBuyingListViewModel : BaseListViewModel<GroupBuying>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<GroupBuying>> =
        when (params["type"]) {
            GroupBuyingListFragment.TYPE_MY -> ApiGroup.getMyGroupBuyingList(currentPage, 20)
            GroupBuyingListFragment.TYPE_HISTORY -> ApiGroup.getGroupBuyingHistoryList(currentPage, 20)
            else -> ApiGroup.getGroupBuyingList(currentPage, 20, null)
        }.parsePage()
}
