/*
 * Shows the head and number passed to the constructor. Cancel only closes the dialog, while OK
 * closes it first and then runs onConfirm, so the caller's action runs after the dismissal.
 */
package com.melrinix.marketing.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melrinix.marketing.R

/** Shows the invoice title and tax number once more; "确认" runs onConfirm and closes. */
class InvoiceConfirmDialog(
    private val head: String,
    private val number: String,
    private val onConfirm: () -> Unit
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_invoice_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_head).text = head
        view.findViewById<TextView>(R.id.tv_number).text = number
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // Dismissed before onConfirm, so the callback runs while the dialog is already
            // closing.
            dismiss()
            onConfirm()
        }
    }
}
