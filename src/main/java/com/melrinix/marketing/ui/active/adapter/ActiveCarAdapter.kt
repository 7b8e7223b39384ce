/*
 * Binds an ActiveCarModel to an item_brand_active row: title, formatted price and cover image.
 */
package com.melrinix.marketing.ui.active.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.showCarPrice

class ActiveCarAdapter : BaseQuickAdapter<ActiveCarModel, BaseViewHolder>(R.layout.item_brand_active) {

    override fun convert(holder: BaseViewHolder, item: ActiveCarModel) {
        // For example, brand "A", series "B" and model "C" show as "A B C"; an empty part leaves a
        // double space.
        holder.setText(
            com.example.parallel_import_car.R.id.tv_name,
            "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}"
        )

        // Price, prefix and postfix go together to showCarPrice, which fills tv_price.
        holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_price).showCarPrice(
            item.data_price,
            item.data_price_prefix,
            item.data_price_postfix
        )

        // The square placeholder shows while loading and on failure.
        Glide.with(context).load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
    }

}
