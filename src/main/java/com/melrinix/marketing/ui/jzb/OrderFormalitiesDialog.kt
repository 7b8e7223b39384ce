/*
 * Shows the given formality names as a list whose rows toggle membership in the checked set, which
 * the adapter also receives to draw each row's state. Confirming filters data by that set, so the
 * result keeps the list's order rather than the order of taps. Each dialog instance starts with an
 * empty set.
 */
package com.melrinix.marketing.ui.jzb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.jzb.adapter.OrderFormalitiesAdapter

/**
 * Picks the formalities an order asks for, from the car's list; the confirm button hands on the
 * checked ones in the list's order and closes the dialog.
 */
class OrderFormalitiesDialog(
    private val data: List<String>,
    private val callback: (List<String>) -> Unit
) : DialogFragment() {
    /**
     * Holds names, not positions, so duplicate names in data toggle and come back together.
     */
    private val checked = HashSet<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_order_formalities, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = OrderFormalitiesAdapter(checked)
        adapter.setList(data)
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = data[position]
            // remove returns false when the name was absent, so this one line toggles: checked
            // names are removed and the others are added.
            if (!checked.remove(item)) checked.add(item)
            adapter.notifyItemChanged(position)
        }
        view.findViewById<RecyclerView>(R.id.rv_formalities).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // Example: data [A, B, C] with taps on C then A gives [A, C].
            callback(data.filter { it in checked })
            dismiss()
        }
    }
}
