package com.melrinix.marketing.ui.order2.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * Each item is an image string passed straight to Glide. No placeholder or error drawable is set,
 * unlike the cover in OrderListAdapter2.
 */
class OrderPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_photo_show) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val iv_photo = holder.getView<ImageView>(R.id.iv_photo)
        Glide.with(context).load(item).into(iv_photo)
    }
}
