/*
 * Shows plain strings as choices in a filter list, and marks the row at selectPosition with the
 * primary text color and the ic_screen_item_selected icon on its right side.
 */
package com.melrinix.marketing.ui.source.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.base.ext.color
import com.mx.base.ext.drawable

/**
 * No row is marked while this is -1.
 */
class SimpleScreenAdapter(var selectPosition: Int = -1) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_screen_select) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val tvName = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_name)
        tvName.text = item
        if (holder.adapterPosition == selectPosition) {
            tvName.setTextColor(color(R.color.colorPrimary))
            tvName.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable(R.drawable.ic_screen_item_selected),
                null
            )
        } else {
            tvName.setTextColor(color(R.color.black_33))
            // All four drawables are cleared so that a recycled holder that was last the selected
            // row does not keep its icon.
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
