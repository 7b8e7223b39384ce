/*
 * Turns a Retrofit create-constants response into an Observable for use in flatMap: a success
 * emits the body, and a failure emits an error built from the error body.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.google.gson.Gson
import com.mx.base.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * Unwraps the create constants response; an error body becomes an [MxHttpException].
 */
object CreateConstantsResponseMapper : Function<Response<CreateCarConstants>, ObservableSource<out CreateCarConstants>> {
    override fun apply(it: Response<CreateCarConstants>): ObservableSource<out CreateCarConstants> {
        return if (it.isSuccessful) {
            val body = it.body()
            // A successful but empty body is replaced by an instance built by reflection, which
            // needs a no-arg constructor.
            Observable.just(body ?: CreateCarConstants::class.java.newInstance())
        } else {
            it.errorBody()?.string().let { body ->
                if (body == null) Observable.error(MxHttpException("网络异常"))
                else {
                    // If the error JSON cannot be parsed, the thrown exception reaches flatMap and
                    // becomes the stream's error; a missing message falls back to a fixed text.
                    Observable.error(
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
