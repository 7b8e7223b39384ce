/*
 * Lists ShortVideo items in the same row layout as the playback list, showing the title, the
 * creation time after a fixed label, a fixed play label and a Glide-loaded cover.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class ShortVideoAdapter : BaseQuickAdapter<ShortVideo, BaseViewHolder>(R.layout.item_live_playback) {
    override fun convert(holder: BaseViewHolder, item: ShortVideo) {
        holder.setText(R.id.tv_name, item.title)
            .setText(R.id.tv_time, "创建时间: ${item.createdTime}")
            .setText(R.id.tv_play, "查看视频")
        val cover: ImageView = holder.getView(R.id.iv_cover)
        // The cover is loaded from videoUrl, and the small placeholder is shown both while loading
        // and on failure.
        Glide.with(context)
            .load(item.videoUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(cover)
    }
}
