/*
 * When invoked, this opens OperatorConfirmFormalitiesActivity for the order. It passes only the
 * order's data_out_trade_no, not the whole OrderButtonExtra.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra

internal class OperatorConfirmFormalitiesAction(private val context: Context,
                                                private val order: OrderButtonExtra) : () -> Unit {
    override fun invoke() {
        OperatorConfirmFormalitiesActivity.start(context, order.data_out_trade_no)
    }
}
