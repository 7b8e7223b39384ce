/*
 * Stand-in for the maker's base library (com.mx.base.ui): a ViewModel that is an AutoDispose scope
 * (ended in onCleared) and publishes page states and dialog states for its screen to render.
 */
package com.mx.base.ui

import androidx.lifecycle.ViewModel
import com.uber.autodispose.ScopeProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.PublishSubject

sealed class MultiState {
    object Loading : MultiState()
    object Content : MultiState()
    class Error(val message: String?) : MultiState()
}

sealed class DialogState {
    object Loading : DialogState()
    object Dismiss : DialogState()
    class Error(val message: String?) : DialogState()
    class Success(val message: String?) : DialogState()
    class Message(val message: String?) : DialogState()
}

open class BaseViewModel : ViewModel(), ScopeProvider {
    private val cleared = CompletableSubject.create()
    private val multiState = PublishSubject.create<MultiState>()
    private val dialogState = PublishSubject.create<DialogState>()

    override fun requestScope(): Completable = cleared

    override fun onCleared() {
        cleared.onComplete()
    }

    fun observeMultiState(): Observable<MultiState> = multiState.hide()
    fun observeDialogState(): Observable<DialogState> = dialogState.hide()

    fun showLoading() = multiState.onNext(MultiState.Loading)
    fun restoreView() = multiState.onNext(MultiState.Content)
    fun showError(message: String?) = multiState.onNext(MultiState.Error(message))

    fun showLoadingDialog() = dialogState.onNext(DialogState.Loading)
    fun dismissDialog() = dialogState.onNext(DialogState.Dismiss)
    fun showErrorDialog(message: String?) = dialogState.onNext(DialogState.Error(message))
    fun showSuccessDialog(message: String?) = dialogState.onNext(DialogState.Success(message))
    fun showMessage(message: String?) = dialogState.onNext(DialogState.Message(message))
}
