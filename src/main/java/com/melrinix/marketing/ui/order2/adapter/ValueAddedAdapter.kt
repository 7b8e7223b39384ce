/*
 * Keeps a single selection across the list of value-added services. A row tap records the tapped
 * item's type and price in checkedId and checkedPrice, then rebinds every row so that convert
 * checks only the rows whose type equals checkedId. Callers read checkedPrice to know what to pay.
 */
package com.melrinix.marketing.ui.order2.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** Rows of value-added services; a tap selects that row's type and price. */
class ValueAddedAdapter : BaseQuickAdapter<ValueAdded, BaseViewHolder>(R.layout.item_value_added) {

    /**
     * The selection is matched by type, so two items sharing a type would both show as checked.
     */
    var checkedId: String = ""
    var checkedPrice: String = ""

    init {
        // Tapping a row with type "A" and price "99" leaves checkedId "A" and checkedPrice "99",
        // replacing any earlier choice.
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            checkedId = item.data_added_value_type
            checkedPrice = item.data_price
            // A full rebind is needed because the previously checked row must be unchecked too.
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: ValueAdded) {
        holder.setText(R.id.tv_name, item.data_added_value_name)
        holder.setText(R.id.tv_desc, item.data_description)
        holder.setText(R.id.tv_price, "¥${item.data_price}")
        holder.getView<CheckBox>(R.id.cb_value_added).isChecked = item.data_added_value_type == checkedId
    }
}
