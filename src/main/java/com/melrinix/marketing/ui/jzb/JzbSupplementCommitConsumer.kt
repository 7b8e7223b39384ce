/*
 * Handles a successful supplement submission as an RxJava consumer and ignores the emitted value.
 * It closes the activity's dialog, posts EventHomeData so home-data listeners refresh, and shows a
 * success page. Its right button posts EventSmallUi with MAIN_MARKETING and finishes the activity,
 * while closing the page does nothing.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventHomeData
import com.melrinix.marketing.event.EventSmallUi
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.app.MxGlobal

import io.reactivex.functions.Consumer

class JzbSupplementCommitConsumer<T>(private val activity: JzbSupplementActivity) : Consumer<T?> {

    override fun accept(t: T?) {
        activity.dismissDialog()
        MxGlobal.bus.post(EventHomeData())
        // 提交成功显示
        activity.showSuccessPage(
            title = "升级成功",
            rightText = "返回首页", onClose = {},
            rightClick = {
                MxGlobal.bus.post(EventSmallUi(MainActivity.MAIN_MARKETING))
                activity.finish()
            }, imageRes = R.drawable.ic_jzb_success
        )
    }
}
