/*
 * Loads 20-order pages from Api.payOrderList with filters from params and prepares each order's
 * buttons before returning the page.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.order.adapter.OrderBean
import com.mx.base.ui.list.BaseListViewModel
import com.mx.base.ui.list.MxPage

import io.reactivex.Single

import java.util.HashMap

class OrderListViewModel : BaseListViewModel<OrderBean>() {

    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<OrderBean>> {
        // A missing orderType defaults to "0"; absent filters pass through as null.
        val orderType = params["orderType"] ?: "0"
        val keywords = params["keywords"]
        val createdTime = params["createdTime"]
        return Api.payOrderList(currentPage, 20,orderType, keywords, createdTime).parsePage().map {
            // The same page object is returned after its items are mutated.
            it.pageList.forEach { orderItem ->
                orderItem.initButton()
            }
            it
        }
    }
}
