package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.base.ui.BaseBottomDialog

/**
 * The base of the fee dialogs: shows what is paid and how much, and hands the chosen channel
 * ("WEIXIN" or "ALIPAY") to onPay, then closes.
 */
abstract class OrderPayTypeDialog(private val onPay: (String) -> Unit) : BaseBottomDialog() {

    abstract val payTitle: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_order_pay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_pay_title).text = payTitle
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_wx).setOnClickListener { pay("WEIXIN") }
        view.findViewById<View>(R.id.btn_ali).setOnClickListener { pay("ALIPAY") }
    }

    /** Shows the amount in yuan. */
    fun showPrice(price: String) {
        requireView().findViewById<TextView>(R.id.tv_price).text = "¥$price"
    }

    private fun pay(type: String) {
        onPay(type)
        dismiss()
    }
}
