/*
 * Stand-in for the maker's base library (com.mx.base.ui.list): what BaseListActivity and
 * BaseListFragment share. Pull to refresh loads page 1, loading more loads the next page; page 1
 * replaces the rows, later pages add to them, and an empty later page ends the loading.
 */
package com.mx.base.ui.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mx.base.ext.toMain
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose

internal fun <T> bindList(
    refresh: SmartRefreshLayout,
    recycler: RecyclerView,
    adapter: BaseQuickAdapter<T, *>,
    vm: BaseListViewModel<T>,
    scope: ScopeProvider
) {
    var page = 1
    recycler.layoutManager = LinearLayoutManager(recycler.context)
    recycler.adapter = adapter
    refresh.setOnRefreshListener { vm.loadPage(1) }
    refresh.setOnLoadMoreListener { vm.loadPage(page + 1) }
    vm.observePages().toMain().autoDispose(scope).subscribe {
        page = it.currentPage
        refresh.finishRefresh()
        if (page == 1) adapter.setList(it.pageList) else adapter.addData(it.pageList)
        if (it.pageList.isEmpty() && page > 1) refresh.finishLoadMoreWithNoMoreData() else refresh.finishLoadMore()
    }
    vm.observeMultiState().toMain().autoDispose(scope).subscribe {
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }
}
