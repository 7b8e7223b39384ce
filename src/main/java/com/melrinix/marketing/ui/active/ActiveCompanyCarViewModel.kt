package com.melrinix.marketing.ui.active

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.mx.base.ui.list.BaseListViewModel
import com.mx.base.ui.list.MxPage
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * One dealer's activity cars (params "portId", "dealerId"), a page at a time; with the first page
 * the dealer itself is loaded again for the header.
 */
class ActiveCompanyCarViewModel : BaseListViewModel<ActiveCarModel>() {
    private val company = BehaviorSubject.create<CompanyActiveModel>()

    fun observeCompanyState(): Observable<CompanyActiveModel> = company.hide()

    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<ActiveCarModel>> {
        if (currentPage == 1) {
            Api.getActiveCompany(params["portId"], params["dealerId"]).parseHttp().autoDispose(this)
                .subscribe({ company.onNext(it) }, {})
        }
        return Api.getActiveCompanyCars(currentPage, 20, params["portId"], params["dealerId"]).parsePage()
    }
}
