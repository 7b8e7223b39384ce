/*
 * A Consumer to run once an earnest payment succeeds. It dismisses the activity's dialog, shows a
 * short toast, and then posts EventOrderInfo on the global bus so subscribers can reload the
 * order.
 */
package com.melrinix.marketing.ui.order2

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.event.EventOrderInfo
import com.mx.base.app.MxGlobal
import com.mx.base.ui.BaseActivity
import io.reactivex.functions.Consumer

class PayEarnestSuccess<T>(private val activity: BaseActivity) : Consumer<Any> {
    override fun accept(p0: Any?) {
        activity.dismissDialog()
        ToastUtils.showShort("订金支付成功")
        MxGlobal.bus.post(EventOrderInfo())
    }
}
