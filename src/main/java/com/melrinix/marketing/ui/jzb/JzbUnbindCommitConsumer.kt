/*
 * Handles a successful unbind as an RxJava consumer and ignores the emitted value. It dismisses
 * the dialog, posts EventJzbAccount for account listeners, and shows a two-button success page.
 * The left button posts EventSmallUi for the MAIN_MINE tab and finishes the activity. The right
 * button starts the bank-list task on the same activity.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.event.EventJzbAccount
import com.melrinix.marketing.event.EventSmallUi
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.app.MxGlobal

import io.reactivex.functions.Consumer

class JzbUnbindCommitConsumer<T>(private val activity: JzbUnbindActivity) : Consumer<T?> {

    override fun accept(t: T?) {
        activity.dismissDialog()
        MxGlobal.bus.post(EventJzbAccount())
        // 提交成功显示
        activity.showSuccessPage(
            title = "解绑成功，暂无法提现，提现请添加银行卡", showLeft = true, showRight = true, leftText = "返回账户",
            rightText = "添加银行卡", leftClick = {
                MxGlobal.bus.post(EventSmallUi(MainActivity.MAIN_MINE))
                activity.finish()
            }, rightClick = {
                activity.startTask(JzbUnbindPresenter.TASK_GET_BANK_LIST)
            }, onClose = {}
        )
    }
}
