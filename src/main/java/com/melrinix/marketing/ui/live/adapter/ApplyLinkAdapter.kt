/*
 * Binds a list of anchors to rows that show each anchor's name and avatar, with a link button per
 * row.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class ApplyLinkAdapter : BaseQuickAdapter<AnchorInfo, BaseViewHolder>(R.layout.item_apply_link) {
    init {
        // Registering btn_link sends its taps to the adapter's child-click listener instead of the
        // row-click listener.
        addChildClickViewIds(R.id.btn_link)
    }

    override fun convert(holder: BaseViewHolder, item: AnchorInfo) {
        holder.setText(R.id.tv_name, item.userName)
        // The same placeholder image is shown while loading and if loading fails.
        Glide.with(context).load(item.userAvatar).error(R.drawable.img_avatar_placeholder)
            .placeholder(R.drawable.img_avatar_placeholder).into(holder.getView<ImageView>(R.id.iv_avatar))
    }
}
