/*
 * Shows each image URL string as one thumbnail in item_simple_car_image, loaded by Glide.
 */
package com.melrinix.marketing.ui.source.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** The pictures of a car as a grid of thumbnails (item_simple_car_image). */
class SimpleCarImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_car_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The same square placeholder appears while the image loads and when it fails, so a broken
        // URL keeps the grid cell's look.
        Glide.with(context).load(item)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
