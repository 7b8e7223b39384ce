/*
 * Maps task numbers to requests for JzbUnbindActivity, each result delivered on the main thread
 * and disposed with the activity's scope. Loading the accounts shows the card of the activity's
 * account type and, when there is none, chains into loading the bank list. Unbinding clears the
 * shown card, and adding a card posts EventJzbAccount and closes the activity. Every failure goes
 * to one shared error dialog.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.event.EventJzbAccount
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.net.parseIgnoreResult
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.uber.autodispose.autoDispose
import io.reactivex.functions.Consumer

/** The work of JzbUnbindActivity, one task at a time (JzbUnbindActivity.startTask). */
class JzbUnbindPresenter(private val activity: JzbUnbindActivity) {

    companion object {
        const val TASK_GET_ACCOUNT = 1
        const val TASK_UNBIND = 2
        const val TASK_GET_BANK_LIST = 3
        const val TASK_ADD_CARD = 4
    }

    /**
     * One error handler shared by all four tasks.
     */
    private val onError = Consumer<Throwable> { activity.showErrorDialog(handlerErrorInfo(it)) }

    fun start(task: Int) {
        // Both tasks that send a body start from this one-entry map of the account type.
        val type = mapOf("data_account_type" to activity.accountType)
        // A task number outside the four constants matches no branch and does nothing.
        when (task) {
            TASK_GET_ACCOUNT -> Api.jzbPayAccount.parseHttp().toMain().autoDispose(activity.scopeProvider)
                .subscribe({ accounts ->
                    val card = accounts.firstOrNull { it.data_account_type == activity.accountType }?.data_bank_name.orEmpty()
                    activity.showCard(card)
                    // With no card, the bank list to add one.
                    if (card.isEmpty()) start(TASK_GET_BANK_LIST)
                }, onError)
            TASK_UNBIND -> Api.jzbUnbindCard(type).parseIgnoreResult().toMain()
                .doOnSubscribe { activity.showLoadingDialog() }
                .doOnSuccess { activity.showCard("") }
                .autoDispose(activity.scopeProvider).subscribe(JzbUnbindCommitConsumer(activity), onError)
            TASK_GET_BANK_LIST -> Api.getJzbBanks().parseHttp().toMain().autoDispose(activity.scopeProvider)
                .subscribe({ activity.showBanks(it) }, onError)
            // Example: the type map plus these two entries gives data_account_type, data_bank_name
            // and data_card_no; bankName is still "" if no bank row was tapped.
            TASK_ADD_CARD -> Api.jzbAddCard(type + mapOf("data_bank_name" to activity.bankName, "data_card_no" to activity.cardNo))
                .parseIgnoreResult().toMain().doOnSubscribe { activity.showLoadingDialog() }
                .autoDispose(activity.scopeProvider).subscribe({
                    activity.showSuccessDialog("银行卡已绑定")
                    // Tells bus subscribers that the account changed, then closes this page.
                    MxGlobal.bus.post(EventJzbAccount())
                    activity.finish()
                }, onError)
        }
    }
}
