/*
 * Binds each HomeIcon to a grid cell, with data_name as the label and data_img_url as the image.
 * HomeFuncViewBinder supplies the list and handles the taps.
 */
package com.melrinix.marketing.ui.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.home.HomeIcon

/**
 *  class : HomeFuncItemAdapter
 */
class HomeFuncItemAdapter :
    BaseQuickAdapter<HomeIcon, BaseViewHolder>(R.layout.item_func_items) {

    override fun convert(holder: BaseViewHolder, item: HomeIcon) {
        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_name)
        // The same small placeholder shows while the image loads and stays there if loading fails.
        Glide.with(context)
            .load(item.data_img_url)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
