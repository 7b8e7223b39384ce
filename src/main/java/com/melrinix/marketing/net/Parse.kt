package com.melrinix.marketing.net

import com.mx.base.net.bodyOrThrow
import com.mx.base.ui.list.MxPage
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response

/** A list answer as one page; a failed answer becomes an MxHttpException with its message. */
fun <T> Single<out Response<out List<T>>>.parsePage(): Single<MxPage<T>> = map { MxPage(it.bodyOrThrow()) }

/** For calls whose answer has no content: only success or failure counts. */
fun Single<out Response<*>>.parseIgnoreResult(): Single<Any> = map { it.bodyOrThrow() ?: Unit }

fun <T> Single<out Response<out T>>.parseHttp(): Single<T> = map { it.bodyOrThrow() }

@Suppress("UNCHECKED_CAST")
fun <T> Observable<out Response<*>>.parseHttp(): Observable<T> = map { it.bodyOrThrow() as T }
