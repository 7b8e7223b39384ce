/*
 * Exposes the group-buying HTTP calls as a singleton that implements ApiGroupService by handing
 * every call, with its arguments unchanged, to a Retrofit-generated proxy of the same interface.
 * Callers use ApiGroup directly instead of building their own proxy. Each method only returns the
 * Single or Observable produced by the proxy, so no request is sent until the caller subscribes.
 * HTTP status handling is left to the caller through the Response wrapper.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.GroupBuyingInfo
import com.melrinix.marketing.model.PayStatus
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.request.ReqCreateGroupBuyingCar
import com.melrinix.marketing.request.ReqCreateGroupBuyingOrder
import com.melrinix.marketing.request.ReqJoinGroupBuying
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.mx.base.app.RetrofitConfig
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response

object ApiGroup : ApiGroupService {
    /**
     * Built once, when the object is first accessed. RetrofitConfig.retrofit must already be set
     * by then, because the !! turns a null into a NullPointerException during initialization and
     * none of the methods below can be reached.
     */
    private val delegate = RetrofitConfig.retrofit!!.create(ApiGroupService::class.java)
    override fun getGroupBuyingList(
        page: Int,
        size: Int,
        type: String?
    ): Single<Response<List<GroupBuying>>> {
        // type may be null. Retrofit omits a @Query parameter whose value is null, so the list is
        // then requested with no type filter.
        return delegate.getGroupBuyingList(page, size, type)
    }

    override fun joinTheGroupBuying(req: ReqJoinGroupBuying): Single<Response<CreateOrderModel>> {
        return delegate.joinTheGroupBuying(req)
    }

    override fun getGroupBuyingDetail(id: String?): Single<Response<GroupBuyingCarDetail>> {
        return delegate.getGroupBuyingDetail(id)
    }

    override fun getMyGroupBuyingList(
        page: Int,
        size: Int
    ): Single<Response<List<GroupBuying>>> {
        return delegate.getMyGroupBuyingList(page, size)
    }

    override fun getGroupBuying(id: String): Single<Response<GroupBuyingInfo>> {
        return delegate.getGroupBuying(id)
    }

    override fun getGroupBuyingHistoryList(
        page: Int,
        size: Int
    ): Single<Response<List<GroupBuying>>> {
        return delegate.getGroupBuyingHistoryList(page, size)
    }

    /**
     * The body type is Void, so success is judged by the Response status alone; body() carries
     * nothing to read.
     */
    override fun createGroupBuying(req: ReqCreateGroupBuyingCar): Single<Response<Void>> {
        return delegate.createGroupBuying(req)
    }

    override fun showGroupBuyingPrice(req: ReqOrderId): Single<Response<Void>> {
        return delegate.showGroupBuyingPrice(req)
    }

    override fun createGroupBuyingOrder(req: ReqCreateGroupBuyingOrder): Single<Response<CreateOrderModel>> {
        return delegate.createGroupBuyingOrder(req)
    }

    /**
     * A null outTradeNo is omitted from the query string rather than sent as text.
     */
    override fun getGroupBuyingCarDetailForOrder(outTradeNo: String?): Single<Response<CarDetailShow>> {
        return delegate.getGroupBuyingCarDetailForOrder(outTradeNo)
    }

    override fun getGroupOrderList(
        page: Int,
        size: Int,
        type: String,
        keywords: String?,
        createdTime: String?
    ): Single<Response<List<OrderBean2>>> {
        return delegate.getGroupOrderList(page, size, type, keywords, createdTime)
    }

    override fun getJoinPayStatus(outTradeNo: String): Single<Response<PayStatus>> {
        return delegate.getJoinPayStatus(outTradeNo)
    }

    /**
     * Returns an Observable rather than a Single like most calls here. It emits one Response and
     * then completes, so callers subscribe with Observer-style handlers.
     */
    override fun joinAliPay(requestBody: MutableMap<String, String>): Observable<Response<aliPayBean>> {
        return delegate.joinAliPay(requestBody)
    }

    override fun joinWeiXinPay(requestBody: MutableMap<String, String>): Observable<Response<WeiXInPayBean>> {
        return delegate.joinWeiXinPay(requestBody)
    }
}
