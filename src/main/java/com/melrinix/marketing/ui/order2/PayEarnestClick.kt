/*
 * A click handler that opens the earnest payment dialog through Order2Manager, and its context
 * must be a BaseActivity or the cast fails.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.base.ui.BaseActivity

class PayEarnestClick(private val order: OrderButtonExtra, private val context: Context): () -> Unit {
    override fun invoke() {
      Order2Manager.showPayEarnestDialog(order, context as BaseActivity)
    }
}
