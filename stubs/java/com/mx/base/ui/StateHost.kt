/*
 * Stand-in for the maker's base library (com.mx.base.ui): what BaseActivity and BaseFragment share.
 * The page states replace one view (getMultiStateReplaceView) with a text that tells the state; a tap
 * on the error text loads again. Dialog states show a progress dialog, an alert or a toast.
 */
package com.mx.base.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.mx.base.ext.toMain
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose

class StateHost(private val context: () -> Context, private val replaceView: () -> View?, private val reload: () -> Unit) {
    private var stateView: TextView? = null
    private var dialog: Dialog? = null

    private fun stateView(): TextView? {
        stateView?.let { return it }
        val target = replaceView() ?: return null
        val parent = target.parent as? ViewGroup ?: return null
        return TextView(context()).apply {
            gravity = Gravity.CENTER
            visibility = View.GONE
            parent.addView(this, parent.indexOfChild(target) + 1, target.layoutParams)
            stateView = this
        }
    }

    fun showLoading() {
        val view = stateView() ?: return
        replaceView()?.visibility = View.GONE
        view.text = "加载中..."
        view.setOnClickListener(null)
        view.visibility = View.VISIBLE
    }

    fun restoreView() {
        stateView?.visibility = View.GONE
        replaceView()?.visibility = View.VISIBLE
    }

    fun showError(message: String?) {
        val view = stateView() ?: return
        replaceView()?.visibility = View.GONE
        view.text = message ?: "出错了"
        view.setOnClickListener { reload() }
        view.visibility = View.VISIBLE
    }

    fun showLoadingDialog() {
        dismissDialog()
        dialog = Dialog(context()).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun showErrorDialog(message: String?) {
        dismissDialog()
        AlertDialog.Builder(context()).setMessage(message ?: "出错了").setPositiveButton("确定", null).show()
    }

    fun showSuccessDialog(message: String?) {
        dismissDialog()
        showToast(message)
    }

    fun showToast(message: String?) {
        Toast.makeText(context(), message ?: "", Toast.LENGTH_SHORT).show()
    }

    fun renderMultiState(vm: BaseViewModel, scope: ScopeProvider) {
        vm.observeMultiState().toMain().autoDispose(scope).subscribe {
            when (it) {
                is MultiState.Loading -> showLoading()
                is MultiState.Content -> restoreView()
                is MultiState.Error -> showError(it.message)
            }
        }
    }

    fun renderDialogState(vm: BaseViewModel, scope: ScopeProvider) {
        vm.observeDialogState().toMain().autoDispose(scope).subscribe {
            when (it) {
                is DialogState.Loading -> showLoadingDialog()
                is DialogState.Dismiss -> dismissDialog()
                is DialogState.Error -> showErrorDialog(it.message)
                is DialogState.Success -> showSuccessDialog(it.message)
                is DialogState.Message -> showToast(it.message)
            }
        }
    }
}
