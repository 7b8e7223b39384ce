/*
 * A click handler that shows an OrderSupervisionPayDialog for the order under the fragment tag
 * "pay". The value the dialog hands back goes to Order2Manager.paySupervisionFee along with the
 * order number. The context must be a BaseActivity, both for the fragment manager and for the fee
 * call.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.dialog.OrderSupervisionPayDialog
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.base.ui.BaseActivity

class PaySupervisionFeeClick(private val order: OrderButtonExtra, private val context: Context): () -> Unit {
    override fun invoke() {
        val dialog = OrderSupervisionPayDialog(order.data_out_trade_no) {
            Order2Manager.paySupervisionFee(it, order.data_out_trade_no, context as BaseActivity)
        }
        dialog.show((context as BaseActivity).supportFragmentManager, "pay")
    }
}
