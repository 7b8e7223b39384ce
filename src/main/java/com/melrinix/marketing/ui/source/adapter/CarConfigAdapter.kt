/*
 * Binds configuration rows, each a label and a value, into item_car_config; the value may carry
 * spans, and a null value leaves its field empty.
 */
package com.melrinix.marketing.ui.source.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** Label/value rows of a car's configuration (item_car_config). */
class CarConfigAdapter(list: List<CarConfigInfo>) :
    BaseQuickAdapter<CarConfigInfo, BaseViewHolder>(R.layout.item_car_config, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: CarConfigInfo) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_value, item.value)
    }
}
