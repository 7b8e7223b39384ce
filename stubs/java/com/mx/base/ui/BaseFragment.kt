/*
 * Stand-in for the maker's base library (com.mx.base.ui): the fragments' base. The view is
 * getLayoutId(); initView(view) runs once it exists, then initData().
 */
package com.mx.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseFragment : Fragment() {

    @get:JvmName("scopeProviderProperty")
    val scopeProvider: ScopeProvider by lazy { AndroidLifecycleScopeProvider.from(this) }

    fun getScopeProvider(): ScopeProvider = scopeProvider

    private val states = StateHost({ requireContext() }, { getMultiStateReplaceView() }, { initData() })

    abstract fun getLayoutId(): Int
    abstract fun initView(parentView: View)
    abstract fun initData()
    abstract fun getMultiStateReplaceView(): View?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    fun showLoading() = states.showLoading()
    fun restoreView() = states.restoreView()
    fun showError(message: String?) = states.showError(message)
    fun showLoadingDialog() = states.showLoadingDialog()
    fun dismissDialog() = states.dismissDialog()
    fun showErrorDialog(message: String?) = states.showErrorDialog(message)
    fun showSuccessDialog(message: String?) = states.showSuccessDialog(message)
    fun showToast(message: String?) = states.showToast(message)
    fun renderMultiState(vm: BaseViewModel) = states.renderMultiState(vm, scopeProvider)
    fun renderDialogState(vm: BaseViewModel) = states.renderDialogState(vm, scopeProvider)
}
