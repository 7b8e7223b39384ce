/*
 * Reacts to a successful group-buying submission: it dismisses the activity's dialog, posts an
 * edit event on the global bus, and then shows a success page with separate button and image
 * callbacks.
 */
package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.event.EventEditGroupBuyingCar
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.app.MxGlobal

import io.reactivex.functions.Consumer

class CommitSuccessConsumer(private val activity: CreateGroupBuyingActivity) : Consumer<Any> {
    override fun accept(o: Any?) {
        activity.dismissDialog()
        MxGlobal.bus.post(EventEditGroupBuyingCar())

        activity.showSuccessPage(
            title = "提交成功，等待审核",
            showRight = false,
            leftText = "返回首页",
            leftClick = ReturnHomeCallback(activity),
            onClose = CommitSuccessCallback(activity)
        )
    }
}
