/*
 * Loads one order's detail and hands it to observers through a PublishSubject. getOrderDetail
 * turns a failed HTTP response into an MxHttpException carrying a message. It drives the base view
 * model's loading, restore and error states around the request, and it emits the bean only on
 * success.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.google.gson.Gson
import com.mx.base.net.MxHttpException
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class OrderDetailViewModel : BaseViewModel() {

    private val orderDetailEvent = PublishSubject.create<OrderDetailBean>()

    fun observeOrderDetail(): Observable<OrderDetailBean> {
        return orderDetailEvent.hide()
    }

    fun getOrderDetail(id: String) {
        Api.getOrderDetail(id)
            .flatMap { response ->
                if (response.isSuccessful) {
                    // A successful response with no body still emits, as an empty bean made by
                    // reflection, which needs a no-arg constructor.
                    Single.just(response.body() ?: OrderDetailBean::class.java.newInstance())
                } else {
                    val error = response.errorBody()?.string()
                    if (error == null) {
                        Single.error<OrderDetailBean>(MxHttpException("网络异常"))
                    } else {

                        // Takes the message from the error body's JSON, falling back to a default.
                        // A parse exception thrown here reaches the error handler like any other
                        // failure.
                        val errorMsg = Gson().fromJson(error, ErrorBody::class.java)
                            .message ?: "出错了"
                        Single.error<OrderDetailBean>(MxHttpException(errorMsg))
                    }
                }
            }
            .doOnSubscribe {
                // Runs when the request is subscribed, before any response arrives.
                showLoading()
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                restoreView()
                // restoreView comes first so the content state is back before observers get the
                // bean.
                orderDetailEvent.onNext(it)
            }) {
                showError(handlerErrorInfo(it))
            }
    }


}
