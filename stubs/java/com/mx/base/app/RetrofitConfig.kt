/*
 * Stand-in for the maker's base library (com.mx.base): the one Retrofit of the app, set up by the
 * Application before any screen, with Gson and RxJava2 on io threads.
 */
package com.mx.base.app

import com.google.gson.GsonBuilder
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitConfig {
    var baseUrl: String = ""
    var retrofit: Retrofit? = null

    /** baseUrl ends with "/"; every request carries the token as the header "token". */
    fun init(baseUrl: String, token: () -> String) {
        this.baseUrl = baseUrl
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", token()).build())
        }.build()
        retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
    }
}
