/*
 * Binds each Brand to a row, showing its data_name_cn as text and loading data_image_url_app into
 * the icon through Glide.
 */
package com.melrinix.marketing.ui.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.Brand

/**
 *  class : BrandHotItemAdapter
 */
class BrandHotItemAdapter :
    BaseQuickAdapter<Brand, BaseViewHolder>(
        R.layout.item_hot_brand_items
    ) {

    override fun convert(holder: BaseViewHolder, item: Brand) {
        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_name_cn)
        // Glide ties this load to the adapter's context, so the request stops when that context's
        // lifecycle ends.
        Glide.with(context)
            .load(item.data_image_url_app)
            .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
