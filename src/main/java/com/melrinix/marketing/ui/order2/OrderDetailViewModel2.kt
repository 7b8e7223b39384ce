/*
 * Loads one order's detail and publishes it to observers. getOrderDetail unwraps the HTTP response
 * into either a detail object or an MxHttpException. It shows loading when the request is
 * subscribed, and the subscription is bound to this view model through AutoDispose. On success it
 * restores the view and emits the detail through a subject that observeOrderDetail exposes.
 * Failures go to showError.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.ApiOrder
import com.google.gson.Gson
import com.mx.base.net.MxHttpException
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseViewModel
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class OrderDetailViewModel2 : BaseViewModel() {

    private val orderDetailEvent = PublishSubject.create<OrderDetailBean2>()

    /**
     * hide() exposes the subject as a plain Observable, so callers can observe it but cannot push
     * values into it.
     */
    fun observeOrderDetail(): Observable<OrderDetailBean2> = orderDetailEvent.hide()

    fun getOrderDetail(id: String) {
        ApiOrder.getOrderDetail(id)
                .flatMap { response ->
                    // Unwrap the HTTP response, turning error bodies into MxHttpException
                    if (response.isSuccessful) {
                        // A successful response with no body becomes a fresh instance created by
                        // reflection. This requires OrderDetailBean2 to have an accessible
                        // no-argument constructor.
                        Single.just(response.body() ?: OrderDetailBean2::class.java.newInstance())
                    } else {
                        val errorJson = response.errorBody()?.string()
                        if (errorJson == null) {
                            Single.error<OrderDetailBean2>(MxHttpException("网络异常"))
                        } else {
                            // The error body is parsed as ErrorBody JSON. If its message is null,
                            // a generic fallback text is used.
                            val errorObj = Gson().fromJson(errorJson, ErrorBody::class.java)
                            Single.error<OrderDetailBean2>(MxHttpException(errorObj.message ?: "出错了"))
                        }
                    }
                }
                .doOnSubscribe { showLoading() }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    restoreView()
                    // PublishSubject replays nothing, so only observers that are subscribed at
                    // this moment receive the detail.
                    orderDetailEvent.onNext(it)
                }, {
                    showError(handlerErrorInfo(it))
                })
    }
}
