/*
 * Stand-in for the maker's base library (com.mx.base.ui.list): a screen that shows one paged list.
 * Its layout (base_list by default) holds the ids refreshLayout and recyclerView.
 */
package com.mx.base.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.base.R
import com.mx.base.ui.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

abstract class BaseListActivity<T, VM : BaseListViewModel<T>> : BaseActivity() {
    lateinit var mViewModel: VM
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: BaseQuickAdapter<T, out BaseViewHolder>

    abstract fun obtainViewModel(): VM
    abstract fun obtainAdapter(): BaseQuickAdapter<T, out BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.base_list

    override fun getMultiStateReplaceView(): View? = mRefreshLayout

    override fun initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mRecyclerView = findViewById(R.id.recyclerView)
        mViewModel = obtainViewModel()
        mAdapter = obtainAdapter()
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        bindList(mRefreshLayout, mRecyclerView, mAdapter, mViewModel, scopeProvider)
    }

    override fun initData() {
        mViewModel.loadPage(1)
    }
}
