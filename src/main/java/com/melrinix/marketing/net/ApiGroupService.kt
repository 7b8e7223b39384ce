/*
 * Declares the Retrofit endpoints for group buying: listing groups, reading and saving a group
 * car, signing up and paying the sign-up fee, creating orders and listing group orders. Paths are
 * relative, so the base URL comes from the Retrofit instance that builds the proxy, ApiGroup's
 * delegate. Every result is wrapped in Response, so non-2xx replies arrive as values to check with
 * isSuccessful rather than as stream errors.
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
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiGroupService {

    /**
     * page and size are sent exactly as given; no default value or range check is applied at this
     * layer.
     */
    @GET("group/allGroupList")
    fun getGroupBuyingList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String?
    ): Single<Response<List<GroupBuying>>>

    @GET("group/myGroupList")
    fun getMyGroupBuyingList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<Response<List<GroupBuying>>>

    @GET("group/groupHistory")
    fun getGroupBuyingHistoryList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<Response<List<GroupBuying>>>

    /**
     * Still callable, but its deprecation message points callers to paying the sign-up fee, which
     * is done through the groupOrder/paySignUpFee calls below.
     */
    @Deprecated("更新为支付报名费")
    @POST("groupOrder/signUp")
    fun joinTheGroupBuying(
        @Body req: ReqJoinGroupBuying
    ): Single<Response<CreateOrderModel>>

    @GET("group/carInfo")
    fun getGroupBuyingDetail(@Query("id") id: String?): Single<Response<GroupBuyingCarDetail>>

    /**
     * Shares its path with createGroupBuying. This GET reads a GroupBuyingInfo by id, while the
     * POST sends a ReqCreateGroupBuyingCar body.
     */
    @GET("group/saveCar")
    fun getGroupBuying(@Query("id") id: String): Single<Response<GroupBuyingInfo>>

    @POST("group/saveCar")
    fun createGroupBuying(@Body req: ReqCreateGroupBuyingCar): Single<Response<Void>>

    @POST("groupOrder/showPrice")
    fun showGroupBuyingPrice(@Body req: ReqOrderId): Single<Response<Void>>

    @POST("groupOrder/doUnifiedGroupOrder")
    fun createGroupBuyingOrder(@Body req: ReqCreateGroupBuyingOrder): Single<Response<CreateOrderModel>>


    @GET("groupOrder/doUnifiedGroupOrderInfo")
    fun getGroupBuyingCarDetailForOrder(@Query("outTradeNo") outTradeNo: String?): Single<Response<CarDetailShow>>

    /**
     * type is required, while keywords and createdTime are optional filters that are left out of
     * the query when null.
     */
    @GET("groupOrder/list")
    fun getGroupOrderList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String,
        @Query("keywords") keywords: String?,
        @Query("createdTime") createdTime: String?
    ): Single<Response<List<OrderBean2>>>

    @GET("groupOrder/querySignUpFee")
    fun getJoinPayStatus(@Query("outTradeNo") outTradeNo: String): Single<Response<PayStatus>>

    /**
     * joinAliPay and joinWeiXinPay post a free-form map to the same path. They differ only in the
     * type the response body is converted to, so the caller must pick the one whose type matches
     * the reply it expects for that body.
     */
    @POST("groupOrder/paySignUpFee")
    fun joinAliPay(@Body requestBody: MutableMap<String, String>): Observable<Response<aliPayBean>>

    @POST("groupOrder/paySignUpFee")
    fun joinWeiXinPay(@Body requestBody: MutableMap<String, String>): Observable<Response<WeiXInPayBean>>


}
