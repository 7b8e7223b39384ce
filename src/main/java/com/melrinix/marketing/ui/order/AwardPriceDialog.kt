/*
 * Keeps the fixed-amount grid and the text field exclusive: a grid pick clears the field, and
 * typing a non-empty value clears the grid pick. OK prefers the grid pick and falls back to the
 * trimmed text; with neither it only shows a toast and stays open. The dialog closes before
 * onPrice runs.
 */
package com.melrinix.marketing.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order.adapter.AwardAdapter

/**
 * Picks a reward amount: one of the fixed amounts, or one typed in (typing clears the pick).
 * OK hands the amount to onPrice and closes.
 */
class AwardPriceDialog(private val onPrice: (String) -> Unit) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_award_price, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        // Runs on a grid pick; clearing the text fires doAfterTextChanged with empty text, which
        // leaves the new pick in place.
        val adapter = AwardAdapter { etPrice.text = null }
        view.findViewById<RecyclerView>(R.id.rv_award).apply {
            layoutManager = GridLayoutManager(context, 3)
            this.adapter = adapter
        }
        // Empty text is skipped, so clearing the field after a grid pick does not undo that pick.
        etPrice.doAfterTextChanged { if (!it.isNullOrEmpty()) adapter.setNoSelect() }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // Example: no grid pick and a field of " 30 " gives "30"; a grid pick is used even
            // when the field has text.
            val price = adapter.getSelectPrice().ifEmpty { etPrice.text.toString().trim() }
            if (price.isEmpty()) {
                ToastUtils.showShort("请选择打赏金额")
            } else {
                // The dialog is dismissed first, then the amount is handed on.
                dismiss()
                onPrice(price)
            }
        }
    }
}
