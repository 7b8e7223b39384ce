/*
 * Declares the Retrofit endpoints for orders: listing and looking up orders, invoices and fees,
 * paying through WeChat, Alipay or the earnest and balance calls, and posting status changes made
 * by salespeople, buyers and operators. Retrofit builds the implementation from the annotations.
 * GET methods turn their arguments into query parameters, and a null argument such as type,
 * keywords or createdTime is left out of the URL. POST methods send either a String map or a
 * request object as the body, converted by whatever converter the Retrofit instance was built
 * with. Every method wraps its result in Response, so a non-2xx status arrives as a value the
 * caller must check rather than as a stream error.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.ui.operator.adapter.OperatorMsg
import com.melrinix.marketing.ui.operator.model.OperatorOrderNum
import com.melrinix.marketing.ui.order2.OrderDetailBean2
import com.melrinix.marketing.ui.order2.adapter.OrderBean2
import com.melrinix.marketing.ui.order2.adapter.OrderInvoice
import com.melrinix.marketing.ui.order2.adapter.ValueAdded
import com.melrinix.marketing.ui.order2.model.ReqJzbPayBalanceConfirm
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnest
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnestConfirm
import com.melrinix.marketing.ui.order2.model.ReqOperatorConfirmFormalities
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.melrinix.marketing.ui.order2.model.ReqPayBalance
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderContract
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderInvoice
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderReceipt
import com.melrinix.marketing.ui.order2.model.ResultOrderPayBalance
import com.melrinix.marketing.ui.order2.model.ResultOrderPayEarnest
import com.melrinix.marketing.ui.order2.model.SupervisionFee

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Three paths are each declared twice: order/pay/addedValueFee, serviceFee and supFee. One
 * declaration returns WeiXInPayBean and the other aliPayBean, and both take the same map type, so
 * the caller picks the method whose bean matches the channel it requested. Methods typed
 * Response<Void> have no usable body, so success is read from the status code alone. cancelOrder
 * and the six map-based pay methods return Observable, and the rest return Single; either way each
 * subscription sends its own request and yields one response. getOrderList and
 * getOperatorOrderList take identical parameters and differ only in path.
 */
interface ApiOrderService {

    /**
     * 获取业务员订单列表
     * @param page 页码
     * @param size 每页条数
     * @param type 订单类型
     * @param keywords 关键字
     */
    @GET("order/list")
    fun getOrderList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String?,
        @Query("keywords") keywords: String?,
        @Query("createdTime") createdTime: String?
    ): Single<Response<MutableList<OrderBean2>>>

    /**
     * 获取订单信息概览
     * @param id 订单id
     */
    @GET("order/info")
    fun getOrderDetail(@Query("outTradeNo") id: String?): Single<Response<OrderDetailBean2>>

    /**
     * 获取订单的发票列表
     * @param outTradeNo 订单id
     */
    @GET("order/findInvoiceList")
    fun getOrderInvoiceList(@Query("outTradeNo") outTradeNo: String): Single<Response<MutableList<OrderInvoice>>>

    /**
     * 获取监管费信息
     * @param outTradeNo 订单id
     */
    @GET("order/supFeeInfo")
    fun getSupFeeInfo(@Query("outTradeNo") outTradeNo: String): Single<Response<SupervisionFee>>

    /**
     * 获取增值服务项目
     */
    @GET("order/getAddedValueType")
    fun getValueAddedItem(): Single<Response<MutableList<ValueAdded>>>


    /**
     * 取消订单
     */
    @POST("order/cancelOrder")
    fun cancelOrder(@Body requestBody: Map<String, String?>): Observable<Response<Void>>

    /**
     * 申请开发票
     */
    @POST("order/cxtServerkpOrderSync")
    fun createInvoice(@Body requestBody: Map<String, String?>): Single<Response<Void>>

    /**
     * 申请开电子发票
     */
    @POST("order/sendInvoiceMail")
    fun postInvoiceForEmail(@Body requestBody: Map<String, String?>): Single<Response<Void>>

    /**
     * 微信支付增值服务
     */
    @POST("order/pay/addedValueFee")
    fun payValueAddedWx(@Body requestBody: Map<String, String?>): Observable<Response<WeiXInPayBean>>

    /**
     * 阿里支付增值服务
     */
    @POST("order/pay/addedValueFee")
    fun payValueAddedAli(@Body requestBody: Map<String, String?>): Observable<Response<aliPayBean>>

    /**
     * 微信支付订单服务
     */
    @POST("order/pay/serviceFee")
    fun payOrderServiceWx(@Body requestBody: Map<String, String?>): Observable<Response<WeiXInPayBean>>

    /**
     * 阿里支付订单服务
     */
    @POST("order/pay/serviceFee")
    fun payOrderServiceAli(@Body requestBody: Map<String, String?>): Observable<Response<aliPayBean>>

    /**
     * 微信监管费
     */
    @POST("order/pay/supFee")
    fun paySupervisionWx(@Body requestBody: Map<String, String?>): Observable<Response<WeiXInPayBean>>

    /**
     * 支付宝支付监管费
     */
    @POST("order/pay/supFee")
    fun paySupervisionAli(@Body requestBody: Map<String, String?>): Observable<Response<aliPayBean>>


    /**
     * 支付定金
     */
    @POST("order/pay/buyerPayEarnest")
    fun orderJzbPayEarnest(
        @Body req: ReqJzbPayEarnest
    ): Single<Response<ResultOrderPayEarnest>>


    /**
     * 支付尾款
     */
    @POST("order/pay/buyerPayBalance")
    fun orderJzbPayBalance(
        @Body req: ReqPayBalance
    ): Single<Response<ResultOrderPayBalance>>


    /**
     * 确认支付定金
     */
    @POST("order/pay/buyerConfirmPayEarnest")
    fun confirmJzbPayEarnest(
        @Body req: ReqJzbPayEarnestConfirm
    ): Single<Response<Void>>

    /**
     * 确认支付尾款
     */
    @POST("order/pay/buyerConfirmPayBalance")
    fun confirmJzbPayBalance(
        @Body req: ReqJzbPayBalanceConfirm
    ): Single<Response<Void>>


    /**
     * 更新订单发票信息
     */
    @POST("order/updateFormalitiesExpress")
    fun updateOrderInvoice(
        @Body req: ReqUpdateOrderInvoice
    ): Single<Response<Void>>

    /**
     * 更新订单合同信息
     */
    @POST("order/updateSalesContract")
    fun updateOrderContract(
        @Body req: ReqUpdateOrderContract
    ): Single<Response<Void>>

    /**
     * 业务员订单确认收款
     */
    @POST("order/updateReceipt")
    fun updateOrderReceipt(
        @Body req: ReqUpdateOrderReceipt
    ): Single<Response<Void>>

    /**
     * 业务员申请取回车辆
     */
    @POST("order/salesExportCar")
    fun salesExportCar(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 业务员确认车辆返厂成功
     */
    @POST("order/salesConfirmImportBackCar")
    fun salesConfirmImportBackCar(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 业务员申请退回车辆
     */
    @POST("order/salesAskSendBack")
    fun salesAskSendBack(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 业务员申请解冻车辆
     */
    @POST("order/salesAskUnfrozen")
    fun salesAskUnfrozen(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 申请退还定金
     */
    @POST("order/buyerAskRefundEarnest")
    fun buyerAskRefundEarnest(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 业务员申请解冻尾款
     */
    @POST("order/salesAskUnfrozenBalance")
    fun salesAskUnfrozenBalance(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 购车人确认正式上牌
     */
    @POST("order/buyerConfirmFormalities")
    fun buyerConfirmFormalities(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 购车人车辆进入门店
     */
    @POST("order/buyerImportCar")
    fun buyerImportCar(
        @Body req: ReqOrderId
    ): Single<Response<Void>>
    
    /************************* 操作员 *****************************/

    /**
     * 操作员 获取待完成数量
     */
    @GET("order/countOperatorTodoOrder")
    fun getOperatorOrderNum(): Single<Response<OperatorOrderNum>>

    /**
     * 操作员 获取通知消息
     */
    @GET("order/findOperatorNoticeList")
    fun getOperatorMsgList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<Response<MutableList<OperatorMsg>>>

    /**
     * 操作员 获取订单列表
     * @param page 页码
     * @param size 每页条数
     * @param type 订单类型
     * @param keywords 关键字
     */
    @GET("order/operatorList")
    fun getOperatorOrderList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String?,
        @Query("keywords") keywords: String?,
        @Query("createdTime") createdTime: String?
    ): Single<Response<MutableList<OrderBean2>>>

    /**
     * 操作员通知取车
     */
    @POST("order/operatorExportCar")
    fun operatorExportCar(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 操作员车辆返厂成功
     */
    @POST("order/operatorImportCar")
    fun operatorImportCar(
        @Body req: ReqOrderId
    ): Single<Response<Void>>

    /**
     * 操作员确认手续完成
     */
    @POST("order/operatorConfirmFormalities")
    fun operatorConfirmFormalities(
        @Body req: ReqOperatorConfirmFormalities
    ): Single<Response<Void>>

    /**
     * 操作员确认退回成功
     */
    @POST("order/operatorConfirmSendBack")
    fun operatorConfirmSendBack(
        @Body req: ReqOrderId
    ): Single<Response<Void>>
}
