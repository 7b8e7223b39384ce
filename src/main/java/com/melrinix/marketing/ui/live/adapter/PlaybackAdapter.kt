/*
 * Binds each LivePlayback to an item_live_playback row, showing its title, its end-live time after
 * a fixed label and a fixed play label, and loading a cover with Glide from the advance image URL.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class PlaybackAdapter : BaseQuickAdapter<LivePlayback, BaseViewHolder>(R.layout.item_live_playback) {
    override fun convert(holder: BaseViewHolder, item: LivePlayback) {
        holder.setText(R.id.tv_name, item.title)
            .setText(R.id.tv_time, "创建时间: ${item.endLiveTime}")
            .setText(R.id.tv_play, "查看视频")
        val cover: ImageView = holder.getView(R.id.iv_cover)
        // The same small placeholder is shown while the cover loads and when the load fails, so a
        // recycled row never keeps the previous item's cover.
        Glide.with(context)
            .load(item.advanceImageUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(cover)
    }
}
