/*
 * Shows the fee, and each of the two buttons closes the dialog and hands its payment type to
 * onPick.
 */
package com.melrinix.marketing.ui.gruop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melrinix.marketing.R

/** Picks how to pay the sign-up fee [price]: [onPick] gets "WEIXIN" or "ALIPAY". */
class JoinGroupPayDialog(private val price: String, private val onPick: (String) -> Unit) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_join_group_pay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_pay_price).text = "报名费：¥$price"
        view.findViewById<View>(R.id.btn_pay_wx).setOnClickListener { pick("WEIXIN") }
        view.findViewById<View>(R.id.btn_pay_ali).setOnClickListener { pick("ALIPAY") }
    }

    /**
     * The dialog is dismissed before onPick runs, so whatever the callback opens is not covered by
     * this dialog.
     */
    private fun pick(payType: String) {
        dismiss()
        onPick(payType)
    }
}
