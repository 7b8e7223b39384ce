/*
 * Gives the order screens one shared entry point: a singleton implementing ApiOrderService whose
 * every method forwards its arguments unchanged to a Retrofit proxy of that interface and returns
 * the proxy's stream. Requests are ReqOrderId bodies, dedicated request types, query values or raw
 * string maps, and results are Response-wrapped models or Void. Nothing is sent until the returned
 * Single or Observable is subscribed, and each subscription issues a fresh request. HTTP-level
 * failures come back inside Response, so only transport or conversion failures reach onError.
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
import com.mx.base.app.RetrofitConfig
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response

object ApiOrder : ApiOrderService {
    /**
     * Created on the first use of ApiOrder. RetrofitConfig.retrofit must be configured before
     * then, since the !! throws a NullPointerException during initialization and no call on this
     * object can work afterwards.
     */
    private val delegate = RetrofitConfig.retrofit!!.create(ApiOrderService::class.java)
    /**
     * Action calls that take a ReqOrderId return Response<Void>. Success is read from the status
     * code only, and body() has no content to inspect.
     */
    override fun operatorImportCar(req: ReqOrderId): Single<Response<Void>> {
        return delegate.operatorImportCar(req)
    }

    override fun operatorExportCar(req: ReqOrderId): Single<Response<Void>> {
        return delegate.operatorExportCar(req)
    }


    /**
     * Paired by name with confirmJzbPayEarnest below, which takes its own request type. This layer
     * keeps no state between the two calls, so the caller must carry whatever the confirm request
     * needs from this result.
     */
    override fun orderJzbPayEarnest(
        req: ReqJzbPayEarnest
    ): Single<Response<ResultOrderPayEarnest>> {
        return delegate.orderJzbPayEarnest(req)
    }

    override fun salesAskSendBack(req: ReqOrderId): Single<Response<Void>> {
        return delegate.salesAskSendBack(req)
    }

    override fun operatorConfirmSendBack(req: ReqOrderId): Single<Response<Void>> {
        return delegate.operatorConfirmSendBack(req)
    }

    override fun salesAskUnfrozenBalance(req: ReqOrderId): Single<Response<Void>> {
        return delegate.salesAskUnfrozenBalance(req)
    }

    override fun buyerConfirmFormalities(req: ReqOrderId): Single<Response<Void>> {
        return delegate.buyerConfirmFormalities(req)
    }

    override fun buyerImportCar(req: ReqOrderId): Single<Response<Void>> {
        return delegate.buyerImportCar(req)
    }

    /**
     * Takes a non-null outTradeNo, so a caller holding a nullable trade number must resolve it
     * before calling.
     */
    override fun getSupFeeInfo(outTradeNo: String): Single<Response<SupervisionFee>> {
        return delegate.getSupFeeInfo(outTradeNo)
    }

    /**
     * Supervision, order-service and value-added payments each come as an Ali and Wx pair taking
     * the same kind of map body. The two methods of a pair differ only in the response type,
     * aliPayBean or WeiXInPayBean, so the caller must choose the one matching the reply it
     * expects.
     */
    override fun paySupervisionAli(requestBody: Map<String, String?>): Observable<Response<aliPayBean>> {
        return delegate.paySupervisionAli(requestBody)
    }

    override fun paySupervisionWx(requestBody: Map<String, String?>): Observable<Response<WeiXInPayBean>> {
        return delegate.paySupervisionWx(requestBody)
    }


    override fun salesExportCar(req: ReqOrderId): Single<Response<Void>> {
        return delegate.salesExportCar(req)
    }

    override fun payOrderServiceAli(requestBody: Map<String, String?>): Observable<Response<aliPayBean>> {
        return delegate.payOrderServiceAli(requestBody)
    }

    override fun payOrderServiceWx(requestBody: Map<String, String?>): Observable<Response<WeiXInPayBean>> {
        return delegate.payOrderServiceWx(requestBody)
    }

    /**
     * Accepts a null id and forwards it untouched; no check is made here.
     */
    override fun getOrderDetail(id: String?): Single<Response<OrderDetailBean2>> {
        return delegate.getOrderDetail(id)
    }

    override fun buyerAskRefundEarnest(req: ReqOrderId): Single<Response<Void>> {
        return delegate.buyerAskRefundEarnest(req)
    }

    /**
     * Paired by name with confirmJzbPayBalance, which takes a separate ReqJzbPayBalanceConfirm. As
     * with the earnest calls, nothing links the two here.
     */
    override fun orderJzbPayBalance(req: ReqPayBalance): Single<Response<ResultOrderPayBalance>> {
        return delegate.orderJzbPayBalance(req)
    }

    override fun confirmJzbPayEarnest(req: ReqJzbPayEarnestConfirm): Single<Response<Void>> {
        return delegate.confirmJzbPayEarnest(req)
    }

    override fun confirmJzbPayBalance(req: ReqJzbPayBalanceConfirm): Single<Response<Void>> {
        return delegate.confirmJzbPayBalance(req)
    }

    /**
     * getOrderList and getOperatorOrderList share one signature. page and size pass through
     * unchanged, and type, keywords and createdTime may be null.
     */
    override fun getOrderList(
        page: Int,
        size: Int,
        type: String?,
        keywords: String?,
        createdTime: String?
    ): Single<Response<MutableList<OrderBean2>>> {
        return delegate.getOrderList(page, size, type, keywords, createdTime)
    }

    override fun salesAskUnfrozen(req: ReqOrderId): Single<Response<Void>> {
        return delegate.salesAskUnfrozen(req)
    }

    override fun getOperatorOrderList(
        page: Int,
        size: Int,
        type: String?,
        keywords: String?,
        createdTime: String?
    ): Single<Response<MutableList<OrderBean2>>> {
        return delegate.getOperatorOrderList(page, size, type, keywords, createdTime)
    }

    override fun operatorConfirmFormalities(req: ReqOperatorConfirmFormalities): Single<Response<Void>> {
        return delegate.operatorConfirmFormalities(req)
    }

    /**
     * Paged like the order lists but takes no filters; page and size go through as given.
     */
    override fun getOperatorMsgList(page: Int, size: Int): Single<Response<MutableList<OperatorMsg>>> {
        return delegate.getOperatorMsgList(page, size)
    }

    override fun getOperatorOrderNum(): Single<Response<OperatorOrderNum>> {
        return delegate.getOperatorOrderNum()
    }

    override fun salesConfirmImportBackCar(req: ReqOrderId): Single<Response<Void>> {
        return delegate.salesConfirmImportBackCar(req)
    }

    override fun getValueAddedItem(): Single<Response<MutableList<ValueAdded>>> {
        return delegate.getValueAddedItem()
    }

    override fun payValueAddedAli(requestBody: Map<String, String?>): Observable<Response<aliPayBean>> {
        return delegate.payValueAddedAli(requestBody)
    }

    override fun payValueAddedWx(requestBody: Map<String, String?>): Observable<Response<WeiXInPayBean>> {
        return delegate.payValueAddedWx(requestBody)
    }

    /**
     * Returns a list, so an order with no invoices is expected to arrive as an empty list inside a
     * successful Response.
     */
    override fun getOrderInvoiceList(outTradeNo: String): Single<Response<MutableList<OrderInvoice>>> {
        return delegate.getOrderInvoiceList(outTradeNo)
    }

    /**
     * postInvoiceForEmail and createInvoice take a raw string map. Its keys are not checked here,
     * so a missing or misspelled entry shows up only in the server's reply.
     */
    override fun postInvoiceForEmail(requestBody: Map<String, String?>): Single<Response<Void>> {
        return delegate.postInvoiceForEmail(requestBody)
    }

    override fun updateOrderInvoice(req: ReqUpdateOrderInvoice): Single<Response<Void>> {
        return delegate.updateOrderInvoice(req)
    }

    override fun updateOrderReceipt(req: ReqUpdateOrderReceipt): Single<Response<Void>> {
        return delegate.updateOrderReceipt(req)
    }

    override fun updateOrderContract(req: ReqUpdateOrderContract): Single<Response<Void>> {
        return delegate.updateOrderContract(req)
    }

    /**
     * cancelOrder is the only Void call that returns an Observable. It emits a single Response and
     * completes, rather than using Single's onSuccess.
     */
    override fun cancelOrder(requestBody: Map<String, String?>): Observable<Response<Void>> {
        return delegate.cancelOrder(requestBody)
    }

    override fun createInvoice(requestBody: Map<String, String?>): Single<Response<Void>> {
        return delegate.createInvoice(requestBody)
    }
}
