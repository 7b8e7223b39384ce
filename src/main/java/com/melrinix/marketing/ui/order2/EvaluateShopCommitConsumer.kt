/*
 * Acts as the success consumer for a shop evaluation submit and does not look at the emitted
 * value. It closes the activity's dialog and broadcasts EventOrderInfo on the global bus. It then
 * shows a success page where only the left button is visible and either action finishes the
 * activity.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.app.MxGlobal
import io.reactivex.functions.Consumer

// Shows the success page once a shop evaluation has been posted.
internal class EvaluateShopCommitConsumer(private val activity: EvaluateActivity) :
    Consumer<Any> {

    override fun accept(t: Any?) {
        this.activity.dismissDialog()
        MxGlobal.bus.post(EventOrderInfo())
        activity.showSuccessPage(
            title = "评价已发布",
            showLeft = true,
            showRight = false,
            leftText = "返回",
            leftClick = { activity.finish() },
            rightClick = { activity.finish() },
            imageRes = R.drawable.ic_success_green
        )
    }
}
