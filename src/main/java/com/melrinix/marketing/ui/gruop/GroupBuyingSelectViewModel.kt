package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.publish.PublishModel
import com.mx.base.ui.list.BaseListViewModel
import com.mx.base.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

/** The dealer's own published cars that a group buy can be started from, 20 a page. */
class GroupBuyingSelectViewModel : BaseListViewModel<PublishModel>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<PublishModel>> {
        return Api.getGroupBuyingSelectList(currentPage, 20).parsePage()
    }
}
