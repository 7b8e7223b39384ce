/*
 * Lists formality names as checkboxes, taking each box's checked state from a caller-owned set of
 * names. A click on a box reaches the adapter's child-click listener.
 */
package com.melrinix.marketing.ui.jzb.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

import java.util.HashSet

class OrderFormalitiesAdapter(private val checkedSet: HashSet<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_formalities) {

    init {
        // Registers check_item so that its clicks go to the child-click listener instead of the
        // row.
        addChildClickViewIds(
            R.id.check_item
        )
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val checkBox = holder.getView<CheckBox>(R.id.check_item)
        checkBox.text = item
        // Reset on every bind, so a recycled checkbox shows only the state recorded in the set.
        checkBox.isChecked = checkedSet.contains(item)

    }

}
