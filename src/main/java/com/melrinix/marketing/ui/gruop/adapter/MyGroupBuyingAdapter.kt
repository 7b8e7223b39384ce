/*
 * Binds the current user's GroupBuying entries into item_group_buying_my rows, showing the car
 * title and description and a status and price that depend on item.companion. A row tap opens
 * GroupBuyingCarDetailActivity for the entry's data_id, with a flag taken from data_status.
 */
package com.melrinix.marketing.ui.gruop.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetailActivity
import com.melrinix.marketing.utils.showCarPrice

class MyGroupBuyingAdapter : BaseQuickAdapter<GroupBuying, BaseViewHolder>(R.layout.item_my_group_buying) {
    init {
        setOnItemClickListener { _, _, position ->
            val bean = getItem(position)
            // Only the exact value "ACTIVE" passes 1. Every other status, including null, passes
            // 0.
            if (bean.data_status == "ACTIVE") {
                GroupBuyingCarDetailActivity.start(context, bean.data_id, 1)
            } else {
                GroupBuyingCarDetailActivity.start(context, bean.data_id, 0)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: GroupBuying) {
        holder.setText(R.id.tv_car_title, item.data_brand_name + ' ' + item.data_series_name + ' ' + item.data_model_name)
            .setText(R.id.tv_car_desc, item.data_source_region + ' ' + item.data_external_color + '/' + item.data_interior_color)

        val tvPrice = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_price)

        // The status text and its color both come from the companion, and so does the already
        // formatted price.
        item.companion?.run {
            holder.setText(com.example.parallel_import_car.R.id.tv_status, authStatusStr)
                .setTextColor(com.example.parallel_import_car.R.id.tv_status, authStatusColor)
            tvPrice.text = showPrice
        } ?: apply {
            // The status is cleared so that a recycled row does not show the previous item's
            // status. The price is then built from the raw fields.
            holder.setText(com.example.parallel_import_car.R.id.tv_status, "")
            tvPrice.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
        }
    }
}
