/*
 * Stand-in for the maker's base library (com.mx.base.ui): the screens' base. onCreate runs
 * onCreateViewBefore, puts getLayoutId() under the base toolbar (shown when getToolbarTitle() is not
 * null), then initView() and initData().
 */
package com.mx.base.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mx.base.R
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseActivity : AppCompatActivity() {

    @get:JvmName("scopeProviderProperty")
    val scopeProvider: ScopeProvider by lazy { AndroidLifecycleScopeProvider.from(this) }

    fun getScopeProvider(): ScopeProvider = scopeProvider

    private val states = StateHost({ this }, { getMultiStateReplaceView() }, { initData() })

    abstract fun getLayoutId(): Int
    abstract fun getToolbarTitle(): String?
    abstract fun initView()
    abstract fun initData()
    abstract fun getMultiStateReplaceView(): View?
    open fun onCreateViewBefore(savedInstanceState: Bundle?) {}
    open fun keyboardEnable(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateViewBefore(savedInstanceState)
        setContentView(R.layout.base_activity)
        layoutInflater.inflate(getLayoutId(), findViewById<FrameLayout>(R.id.base_content), true)
        val title = getToolbarTitle()
        if (title == null) {
            findViewById<View>(R.id.base_toolbar).visibility = View.GONE
        } else {
            setTitleText(title)
            findViewById<View>(R.id.base_toolbar_back).setOnClickListener { onBackPressed() }
        }
        initView()
        initData()
    }

    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.base_toolbar_tv_title).text = title
    }

    class Toolbar(val activity: BaseActivity) {
        fun right1(block: View.() -> Unit) {
            activity.findViewById<TextView>(R.id.base_toolbar_right1).apply { visibility = View.VISIBLE }.block()
        }
    }

    fun initToolbar(block: Toolbar.() -> Unit) {
        Toolbar(this).block()
    }

    fun showLoading() = states.showLoading()
    fun restoreView() = states.restoreView()
    fun showError(message: String?) = states.showError(message)
    fun showLoadingDialog() = states.showLoadingDialog()
    fun dismissDialog() = states.dismissDialog()
    fun dismissLoadingDialog() = states.dismissDialog()
    fun showErrorDialog(message: String?) = states.showErrorDialog(message)
    fun showSuccessDialog(message: String?) = states.showSuccessDialog(message)
    fun showToast(message: String?) = states.showToast(message)
    fun renderMultiState(vm: BaseViewModel) = states.renderMultiState(vm, scopeProvider)
    fun renderDialogState(vm: BaseViewModel) = states.renderDialogState(vm, scopeProvider)
}
