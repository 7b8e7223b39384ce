/*
 * Lists logistics results as one row per warehouse, showing the warehouse name and its address
 * from the LogisticsResult fields.
 */
package com.melrinix.marketing.ui.logistics.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LogisticsResultAdapter : BaseQuickAdapter<LogisticsResult, BaseViewHolder>(R.layout.item_logistics_result) {
    override fun convert(holder: BaseViewHolder, item: LogisticsResult) {
        holder.setText(R.id.tv_name, item.data_warehouse_name)
            .setText(R.id.tv_address, item.data_address)
    }
}
