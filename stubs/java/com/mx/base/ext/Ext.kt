/*
 * Stand-in for the maker's base library (com.mx.base.ext): main-thread delivery, throttled clicks,
 * resource lookups without a Context, dp to px, and the refresh stream of a SmartRefreshLayout.
 */
package com.mx.base.ext

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxSchedulers {
    val ui: Scheduler get() = AndroidSchedulers.mainThread()
}

fun <T> Observable<T>.toMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.toMain(): Single<T> = observeOn(AndroidSchedulers.mainThread())

fun View.clicksThrottleFirst(): Observable<Unit> = clicks().throttleFirst(500, TimeUnit.MILLISECONDS)

fun View.click(scope: ScopeProvider, block: (Unit) -> Unit) {
    clicksThrottleFirst().autoDispose(scope).subscribe(block)
}

fun color(id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)

fun color(hex: String): Int = Color.parseColor(hex)

fun drawable(id: Int): Drawable? = ContextCompat.getDrawable(Utils.getApp(), id)

fun px(dp: Float): Int = (dp * Utils.getApp().resources.displayMetrics.density + 0.5f).toInt()

/** Emits each time the user pulls to refresh. */
fun SmartRefreshLayout.refreshes(): Observable<Unit> = Observable.create { emitter ->
    setOnRefreshListener { emitter.onNext(Unit) }
    emitter.setCancellable { setOnRefreshListener(null) }
}
