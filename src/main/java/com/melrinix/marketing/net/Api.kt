/*
 * Declares the backend calls the app makes through Retrofit, and Api, the one object that screens
 * and repositories call them on. Each method answers an RxJava Single or Observable of a raw
 * Retrofit Response; callers unwrap it with the parse extensions (parseHttp, parsePage,
 * parseIgnoreResult), which turn a failed answer into an error. Null @Query arguments are left out
 * of the request by Retrofit, so the optional ids and filters here simply drop their parameter
 * when null. Api forwards to a proxy that the configured Retrofit builds when Api is first
 * touched, so RetrofitConfig.init in App.onCreate has to come first.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.ui.order2.model.JzbPayAccount
import com.melrinix.marketing.ui.order.OrderDetailBean
import com.melrinix.marketing.ui.order.adapter.InvoiceInfo
import com.melrinix.marketing.ui.order.adapter.OrderBean
import retrofit2.http.QueryMap
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CarModelOption
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.ShowProvince
import com.melrinix.marketing.ui.create.model.UploadResult
import com.melrinix.marketing.ui.source.model.CostInfo
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.model.User
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.request.ReqCreateOrder2
import com.melrinix.marketing.ui.message.adapter.OrderMessage
import com.melrinix.marketing.ui.jzb.model.OrderProvince
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import com.melrinix.marketing.ui.home.HomeBean
import com.melrinix.marketing.ui.publish.PublishModel
import com.melrinix.marketing.ui.home.HomeSource
import com.melrinix.marketing.ui.home.adapter.HomeMarquee
import com.mx.base.app.RetrofitConfig
import com.melrinix.marketing.ui.account.ReqAccount
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.melrinix.marketing.ui.home.ArticleTypeList
import com.melrinix.marketing.ui.home.adapter.ArticleBean
import com.melrinix.marketing.ui.jzb.ReqJzbBindCard
import com.melrinix.marketing.ui.jzb.ReqJzbRegister
import com.melrinix.marketing.ui.jzb.adapter.JzbBank
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The calls that are neither ApiOrder's nor ApiGroup's, on a Retrofit proxy made at the first use
 * (RetrofitConfig.retrofit must be set by then).
 */
interface ApiService {
    /** A dealer's shop: the dealer's name and contact. */
    @GET("shop/info")
    fun getShopInfo(@Query("id") id: String): Single<Response<User>>

    /** The caller's published cars that a group buy can be started from. */
    @GET("group/selectCar")
    fun getGroupBuyingSelectList(@Query("page") page: Int, @Query("size") size: Int): Single<Response<List<PublishModel>>>

    /**
     * The user for the current token; AppHolder.refreshUserInfo loads it at start-up and keeps it
     * as the signed-in dealer.
     */
    @GET("user/info")
    fun getUserInfo(): Single<Response<User>>

    /** The caller's JZB accounts that an order can be paid from. */
    @get:GET("jzb/payAccount")
    val jzbPayAccount: Single<Response<List<JzbPayAccount>>>

    /**
     * The home page's data, unwrapped by the caller with the Single parseHttp.
     */
    @GET("home/index")
    fun getHomeBean(): Single<Response<HomeBean>>

    @GET("home/marquee")
    fun getHomeMarquee(): Single<Response<HomeMarquee>>

    @GET("home/source")
    fun getHomeSource(): Single<Response<HomeSource>>

    /**
     * Cars matching the keywords as list rows; no page is sent, so the whole result comes in one
     * answer.
     */
    @GET("car/search")
    fun searchCar(@Query("keywords") keywords: String): Single<Response<List<SimpleCar>>>

    /**
     * Answers an Observable rather than a Single, so callers go through the Observable parseHttp,
     * which casts the body unchecked to the type they ask for.
     */
    @GET("source/carDetailShow")
    fun getCarDetailShow(@Query("id") carId: String, @Query("type") type: Int): Observable<Response<CarDetailShow>>

    /**
     * Places an order for a normal car from the fields of ReqCreateOrder2, sent as the JSON body.
     */
    @POST("source/createOrder2")
    fun createOrder2(@Body req: ReqCreateOrder2): Single<Response<CreateOrderModel>>

    /**
     * Only the page number is sent; the page size is the backend's.
     */
    @GET("message/orderList")
    fun getOrderMessageList(@Query("page") page: Int): Single<Response<List<OrderMessage>>>

    /**
     * The provinces with their cities that an order can be picked up in.
     */
    @GET("source/pickCityList")
    fun getOrderCityList(): Single<Response<List<OrderProvince>>>

    /**
     * The create form's option lists; with a null id the id parameter is left out. Like
     * getCarDetailInfo it answers an Observable, unwrapped with the unchecked Observable
     * parseHttp.
     */
    @GET("car/createConstants")
    fun getCreateConstants(@Query("type") type: Int, @Query("id") id: String?): Observable<Response<CreateCarConstants>>

    /**
     * The car's stored edit fields, which CreateSourceCarRepository.getCarDetail passes on to fill
     * the create form.
     */
    @GET("car/editInfo")
    fun getCarDetailInfo(@Query("id") id: String): Observable<Response<CarDetailsBean>>

    @POST("car/create")
    fun createCar(@Body params: Map<String, @JvmSuppressWildcards Any>): Single<Response<CreateResult>>

    /**
     * Same body as createCar on its own path; CreateSourceCarRepository.commitCar only calls
     * createCar.
     */
    @POST("car/createAbroad")
    fun createAbroadCar(@Body params: Map<String, @JvmSuppressWildcards Any>): Single<Response<CreateResult>>

    /**
     * The answer body is typed Any, so callers only learn whether the save worked.
     */
    @POST("car/saveCost")
    fun commitCarCost(@Body params: Map<String, @JvmSuppressWildcards Any>): Single<Response<Any>>

    /**
     * The car's cost, looked up by the car id.
     */
    @GET("car/cost")
    fun getCarCost(@Query("id") carId: String): Single<Response<CostInfo>>

    /**
     * The provinces a car may be sold in; a null id drops the query parameter.
     */
    @GET("car/saleCity")
    fun getSaleCityList(@Query("id") id: String?): Single<Response<List<ShowProvince>>>

    /**
     * Model options, filtered by region when region is not null.
     */
    @GET("car/models")
    fun getCarModels(@Query("region") region: String?): Single<Response<List<CarModelOption>>>

    /**
     * The image travels as string fields of a JSON body, not as a multipart upload.
     */
    @POST("upload/image")
    fun uploadImage(@Body body: Map<String, String>): Single<Response<UploadResult>>

    // the old order flow (ui/order)
    @GET("oldOrder/list")
    fun payOrderList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("orderType") type: String,
        @Query("keywords") keywords: String?,
        @Query("createdTime") createdTime: String?
    ): Single<Response<List<OrderBean>>>

    /**
     * Looked up by the order's outTradeNo rather than a row id.
     */
    @GET("oldOrder/info")
    fun getOrderDetail(@Query("outTradeNo") id: String): Single<Response<OrderDetailBean>>

    /**
     * Void answers carry no body; callers use parseIgnoreResult, which maps a null body to Unit so
     * the Single still emits.
     */
    @POST("oldOrder/savePayTicket")
    fun savePayTicket(@Body body: Map<String, String>): Single<Response<Void>>

    @POST("oldOrder/cancel")
    fun cancelOrder(@Body body: Map<String, String>): Single<Response<Void>>

    /**
     * getAliPay and getWeiXinPay post to the same path and differ only in how the answer is read,
     * so the caller must pick the one matching the payment it asks for in the body.
     */
    @POST("oldOrder/pay")
    fun getAliPay(@Body body: Map<String, String>): Observable<Response<aliPayBean>>

    @POST("oldOrder/pay")
    fun getWeiXinPay(@Body body: Map<String, String>): Observable<Response<WeiXInPayBean>>

    /**
     * Same WeiXInPayBean answer as getWeiXinPay, on its own path.
     */
    @POST("oldOrder/payAward")
    fun getWeiXinPayAward(@Body body: Map<String, String>): Observable<Response<WeiXInPayBean>>

    @POST("oldOrder/createInvoice")
    fun createInvoice(@Body body: Map<String, String>): Single<Response<Void>>

    @GET("oldOrder/invoiceInfo")
    fun getInvoiceInfo(@QueryMap query: Map<String, String>): Single<Response<InvoiceInfo>>

    @POST("oldOrder/sendInvoiceMail")
    fun postInvoiceForEmail(@Body body: Map<String, String>): Single<Response<Void>>

    // sub-accounts, JZB accounts, activity cars, promotions (backend AccountRoutes)
    @POST("account/create")
    fun createAccount(@Body req: ReqAccount): Single<Response<Void>>

    /**
     * A null article_type leaves the filter out, so all types are listed.
     */
    @GET("article/list")
    fun getArticleList(@Query("page") page: Int, @Query("size") size: Int, @Query("article_type") type: String?): Single<Response<List<ArticleBean>>>

    @GET("article/types")
    fun getArticleTypes(): Single<Response<ArticleTypeList>>

    /**
     * One dealer's activity cars by page; ActiveCompanyCarViewModel asks for pages of 20.
     */
    @GET("active/companyCars")
    fun getActiveCompanyCars(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("portId") portId: String?,
        @Query("dealerId") dealerId: String?
    ): Single<Response<List<ActiveCarModel>>>

    /**
     * The dealer header, which ActiveCompanyCarViewModel requests again with every first page.
     */
    @GET("active/company")
    fun getActiveCompany(@Query("portId") portId: String?, @Query("dealerId") dealerId: String?): Single<Response<CompanyActiveModel>>

    /** Step one of opening a JZB account; a code is sent to the phone for step two. */
    @POST("jzb/register")
    fun jzbRegister(@Body req: ReqJzbRegister): Single<Response<Void>>

    /**
     * Binds a card using the fields of ReqJzbBindCard, sent as the JSON body.
     */
    @POST("jzb/bindCard")
    fun jzbBindCard(@Body req: ReqJzbBindCard): Single<Response<Void>>

    @POST("jzb/unbindCard")
    fun jzbUnbindCard(@Body body: Map<String, String>): Single<Response<Void>>

    @POST("jzb/addCard")
    fun jzbAddCard(@Body body: Map<String, String>): Single<Response<Void>>

    /**
     * The banks offered when a card is bound.
     */
    @GET("jzb/banks")
    fun getJzbBanks(): Single<Response<List<JzbBank>>>

    @POST("jzb/supplement")
    fun jzbSupplement(@Body body: Map<String, String>): Single<Response<Void>>

    /** Colour, price, final price and VIN of an order (old or new). */
    @POST("order/updateCar")
    fun updateOrderCar(@Body params: MutableMap<String, Any>): Single<Response<Void>>

    /** The seller rates the buyer (type "client") or the buyer the shop ("shop"): outTradeNo, type, score, content. */
    @POST("order/evaluate")
    fun evaluateOrder(@Body body: Map<String, String>): Single<Response<Void>>
}

/**
 * Kotlin class delegation: each ApiService call forwards to one proxy, made once when Api's
 * initialiser runs on first access. App.onCreate calls RetrofitConfig.init before
 * AppHolder.refreshUserInfo first touches Api.
 */
object Api : ApiService by RetrofitConfig.retrofit!!.create(ApiService::class.java)
