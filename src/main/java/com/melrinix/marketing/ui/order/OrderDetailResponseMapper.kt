/*
 * Turns a Retrofit order detail response into a Single, emitting the body on success and an
 * MxHttpException on failure, so callers can flatMap the raw call.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.order2.OrderDetailBean2
import com.google.gson.Gson
import com.mx.base.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * Unwraps the order detail response; an error body becomes an [MxHttpException].
 */
object OrderDetailResponseMapper : Function<Response<OrderDetailBean2>, SingleSource<out OrderDetailBean2>> {
    override fun apply(it: Response<OrderDetailBean2>): SingleSource<out OrderDetailBean2> {
        return if (it.isSuccessful) {
            val body = it.body()
            // An empty success body still yields an object created by reflection, so this Single
            // never emits null.
            Single.just(body ?: OrderDetailBean2::class.java.newInstance())
        } else {
            it.errorBody()?.string().let { body ->
                if (body == null) Single.error(MxHttpException("网络异常"))
                else {
                    Single.error(
                        MxHttpException(
                            Gson().fromJson<ErrorBody>(
                                body,
                                ErrorBody::class.java
                            ).message ?: "出错了"
                        )
                    )
                }
            }

        }
    }

}
