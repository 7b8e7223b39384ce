/*
 * Stand-in for the maker's base library (com.mx.base.ui.list): a paged list. getList loads one page
 * with the current params; each loaded page is published for the list screen.
 */
package com.mx.base.ui.list

import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseViewModel
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class MxPage<T>(val pageList: List<T>, val currentPage: Int = 1)

abstract class BaseListViewModel<T> : BaseViewModel() {
    val params = HashMap<String, String>()
    private val pages = PublishSubject.create<MxPage<T>>()

    abstract fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<T>>

    /** A null value takes the key off the params. */
    fun putParams(vararg pairs: Pair<String, String?>) {
        pairs.forEach { (key, value) -> if (value == null) params.remove(key) else params[key] = value }
    }

    fun observePages(): Observable<MxPage<T>> = pages.hide()

    fun loadPage(page: Int) {
        getList(page, HashMap(params)).doOnSubscribe { if (page == 1) showLoading() }
            .autoDispose(this).subscribe({
                restoreView()
                pages.onNext(MxPage(it.pageList, page))
            }, {
                showError(handlerErrorInfo(it))
            })
    }
}
