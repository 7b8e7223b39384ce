/*
 * Binds each OrderInfoItem to one item_order_info row, filling the title and value texts and
 * painting the value with the item's colour int, so each row can colour its value differently.
 */
package com.melrinix.marketing.ui.order2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** The "title: value" rows of an order page. */
class OrderInfoAdapter : BaseQuickAdapter<OrderInfoItem, BaseViewHolder>(R.layout.item_order_info) {
    override fun convert(holder: BaseViewHolder, item: OrderInfoItem) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_value, item.value)
        // color must be a resolved colour int, not a resource id.
        holder.setTextColor(R.id.tv_value, item.color)
    }
}
