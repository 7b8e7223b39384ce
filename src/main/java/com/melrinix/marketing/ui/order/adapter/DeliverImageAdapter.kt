/*
 * Loads each url string into the row's image with Glide and shows the square placeholder until the
 * image arrives.
 */
package com.melrinix.marketing.ui.order.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** The delivery photos of an order. */
class DeliverImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_deliver_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).placeholder(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
