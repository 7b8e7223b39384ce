/*
 * Fetches one page of orders, choosing the operator's API when the operator param is "true", the
 * group-buying API when the group_buying param is "true" and the regular order API otherwise. All
 * use a page size of 20 and the same orderType, keywords and createdTime filters, and the result is
 * parsed into an MxPage.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.mx.base.ui.list.BaseListViewModel
import com.mx.base.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class OrderListViewModel2 : BaseListViewModel<OrderBean2>() {

    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<OrderBean2>> {
        // Only the exact string "true" selects group orders; an absent key or "false" falls
        // through to ApiOrder.
        val isGroupBuying = params["group_buying"] == true.toString()
        val orderType = params["orderType"] ?: "0"
        val keywords = params["keywords"]
        val createdTime = params["createdTime"]
        if (params["operator"] == true.toString()) {
            return ApiOrder.getOperatorOrderList(currentPage, 20, orderType, keywords, createdTime).parsePage()
        }
        if (isGroupBuying) {
            return ApiGroup.getGroupOrderList(currentPage, 20, orderType, keywords, createdTime)
                .parsePage()
        }
        return ApiOrder.getOrderList(currentPage, 20, orderType, keywords, createdTime).parsePage()
    }
}
