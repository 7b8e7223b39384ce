/*
 * Binds order message items into item_order_message rows: a cover image loaded with Glide, status
 * text, creation time, a car description, quantity and a price whose formatting is left to
 * showCarPrice.
 */
package com.melrinix.marketing.ui.message.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.showCarPrice

class OrderMessageAdapter : BaseQuickAdapter<OrderMessage, BaseViewHolder>(R.layout.item_order_message) {

    override fun convert(holder: BaseViewHolder, item: OrderMessage) {
        val imageView = holder.getView<ImageView>(R.id.iv_cover)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // The same small placeholder drawable covers both the loading state and a failed load.
        Glide.with(context).load(item.data_cover_image_url)
                .error(R.drawable.img_placeholder_small)
                .placeholder(R.drawable.img_placeholder_small)
                .into(imageView)

        holder.setText(R.id.tv_status, item.data_content)
        holder.setText(R.id.tv_time, item.data_created_time)
        holder.setText(R.id.tv_car, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        // Quantity gets an x prefix, so an amount of 2 shows as "x2".
        holder.setText(R.id.tv_num, "x${item.data_car_amount}")
        tvPrice.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
    }

}
