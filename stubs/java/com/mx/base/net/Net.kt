/*
 * Stand-in for the maker's base library (com.mx.base.net): unwrapping of HTTP responses and the
 * message shown for a failure.
 */
package com.mx.base.net

import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response

class MxHttpException(message: String) : Exception(message)

/** A failed response becomes an MxHttpException with the "message" of its JSON error body. */
fun <T> Response<T>.bodyOrThrow(): T {
    if (!isSuccessful) {
        val text = errorBody()?.string()
        val message = try {
            JsonParser.parseString(text).asJsonObject.get("message")?.asString
        } catch (e: Exception) {
            null
        }
        throw MxHttpException(message ?: "出错了")
    }
    @Suppress("UNCHECKED_CAST")
    return body() ?: Any() as T
}

fun <T> Single<Response<T>>.parseHttp(): Single<T> = map { it.bodyOrThrow() }

fun <T> Observable<Response<T>>.parseHttp(): Observable<T> = map { it.bodyOrThrow() }

fun handlerErrorInfo(e: Throwable): String = when (e) {
    is MxHttpException -> e.message ?: "出错了"
    is java.io.IOException -> "网络异常"
    else -> e.message ?: "出错了"
}
