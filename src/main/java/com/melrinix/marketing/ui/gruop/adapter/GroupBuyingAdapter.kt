/*
 * Binds each GroupBuying item into an item_group_buying row: car title, description, guide price
 * and sign-up count come straight from the item's fields, and the rest depends on item.companion.
 * With a companion, its dateStatus picks the group button's label and background, and its
 * ready-made showPrice and hidePrice drive the price views. Without one, the button and price tip
 * are hidden and showCarPrice formats the price from the raw price fields. The adapter sets no
 * click listeners.
 */
package com.melrinix.marketing.ui.gruop.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.GroupBuyingStatus
import com.melrinix.marketing.utils.showCarPrice
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible

class GroupBuyingAdapter : BaseQuickAdapter<GroupBuying, BaseViewHolder>(R.layout.item_group_buying) {
    override fun convert(holder: BaseViewHolder, item: GroupBuying) {
        // A null or empty guide price gives empty text and hides the view, so no bare "指导价：" label
        // is shown.
        holder.setText(
            com.example.parallel_import_car.R.id.tv_guide,
            if (item.data_guide_price.isNullOrEmpty()) "" else "指导价：${item.data_guide_price}"
        ).setVisible(com.example.parallel_import_car.R.id.tv_guide, !item.data_guide_price.isNullOrEmpty())
            .setText(R.id.tv_car_title, item.data_brand_name + ' ' + item.data_series_name + ' ' + item.data_model_name)
            .setText(R.id.tv_car_desc, item.data_source_region + ' ' + item.data_external_color + '/' + item.data_interior_color)
            .setText(R.id.tv_user_num, if (item.data_join_group_count != "0") "已有" + item.data_join_group_count + "人报名" else "")

        val btnGroup = holder.getView<TextView>(R.id.btn_group)
        val tvPrice = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_price)
        val tvPriceTip = holder.getView<TextView>(R.id.tv_price_tip)
        // The elvis branch below runs only when companion is null, because this block ends with
        // setGone, which returns the holder and never null.
        item.companion?.run {
            // Rows are recycled and the other paths hide this button, so it must be made visible
            // again before a status is applied.
            btnGroup.setViewVisible()

            // Each of the three known statuses sets both the title and its own background. Any
            // other status hides the button.
            when (dateStatus) {
                GroupBuyingStatus.STARTING -> {
                    btnGroup.text = GroupBuyingStatus.STARTING.title
                    btnGroup.setBackgroundResource(R.drawable.btn_group_buying_starting)
                }
                GroupBuyingStatus.PREPARE -> {
                    btnGroup.text = GroupBuyingStatus.PREPARE.title
                    btnGroup.setBackgroundResource(R.drawable.btn_group_buying_prepare)
                }
                GroupBuyingStatus.ENDING -> {
                    btnGroup.text = GroupBuyingStatus.ENDING.title
                    btnGroup.setBackgroundResource(R.drawable.btn_group_buying_ending)
                }
                else -> {
                    btnGroup.setViewGone()
                }
            }

            tvPrice.text = showPrice
            // The tip is gone when hidePrice is false and shown when it is true.
            holder.setGone(R.id.tv_price_tip, !hidePrice)
        } ?: apply {
            // Both views are hidden here so that a recycled row does not keep the button or tip
            // from an item that had a companion.
            btnGroup.setViewGone()
            tvPriceTip.setViewGone()
            tvPrice.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
        }
    }
}
