/*
 * List adapter for provinces. Each row shows the province name and a summary built from the city
 * and dealer counts, so 5 cities and 20 dealers read "5个市 20个经销商".
 */
package com.melrinix.marketing.ui.dealer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class DealerProvinceAdapter :
    BaseQuickAdapter<DealerProvince, BaseViewHolder>(R.layout.item_dealer_province) {
    override fun convert(holder: BaseViewHolder, item: DealerProvince) {
        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_province_name)
        holder.setText(
            com.example.parallel_import_car.R.id.tv_num,
            "${item.data_city_count}个市 ${item.data_dealer_count}个经销商"
        )
    }
}
