package com.melrinix.marketing.ui.message

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.message.adapter.OrderMessage
import com.mx.base.ui.list.BaseListViewModel
import com.mx.base.ui.list.MxPage
import io.reactivex.Single

/** The dealer's order notices, newest first, one page at a time. */
class OrderMessageViewModel : BaseListViewModel<OrderMessage>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<OrderMessage>> {
        return Api.getOrderMessageList(currentPage).parsePage()
    }
}
