/*
 * Shows a plain AlertDialog, inside a DialogFragment, that explains the service fee, with a single
 * button that closes it.
 */
package com.melrinix.marketing.ui.order2.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Tells the seller what the order's service fee pays for. */
class OrderOperatorFeeDialog : DialogFragment() {

    /**
     * Built in onCreateDialog, so the dialog is rebuilt by the fragment after a configuration
     * change.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("服务费说明")
            .setMessage("服务费由卖家在确认订单时支付，用于平台撮合、资金监管、车辆交接与手续移交等服务；订单取消后按平台规则退还。")
            .setPositiveButton("知道了", null)
            .create()

    companion object {
        // Each call creates a new fragment and shows it under the tag "operator_fee".
        fun show(fm: FragmentManager) = OrderOperatorFeeDialog().show(fm, "operator_fee")
    }
}
