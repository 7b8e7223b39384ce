/*
 * Flat list adapter for port dealers. Each row shows the city name and its dealer count with a 家
 * suffix, so 8 becomes "8家".
 */
package com.melrinix.marketing.ui.dealer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class PortDealerAdapter : BaseQuickAdapter<PortDealer, BaseViewHolder>(R.layout.item_port_dealer) {
    override fun convert(holder: BaseViewHolder, item: PortDealer) {
        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_city_name)
        holder.setText(com.example.parallel_import_car.R.id.tv_num, "${item.data_dealer_count}家")
    }
}
