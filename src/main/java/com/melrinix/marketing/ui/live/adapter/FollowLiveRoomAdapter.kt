/*
 * Binds followed live rooms to the shared live-room row layout, loading the cover and avatar and
 * showing the title, dealer name, an optional badge, a shortened start time and a fixed unfollow
 * button. Two date formats work as a pair: one parses the full server time and the other
 * re-renders it without the year.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import java.text.SimpleDateFormat
import java.util.Locale

class FollowLiveRoomAdapter : BaseQuickAdapter<LiveRoomBean, BaseViewHolder>(R.layout.item_live_room) {

    init {
        // Taps on tv_notice reach the adapter's child-click listener, which can unfollow the room.
        addChildClickViewIds(R.id.tv_notice)
    }

    /**
     * ndf parses times in the form yyyy-MM-dd HH:mm, and df prints the parsed value as MM-dd
     * HH:mm. Both are reused on every bind.
     */
    private val ndf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private val df = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
    override fun convert(holder: BaseViewHolder, item: LiveRoomBean) {
        Glide.with(context).load(item.coverImageUrl).error(R.drawable.img_placeholder_small).placeholder(R.drawable.img_placeholder_small).into(holder.getView<ImageView>(R.id.iv_cover))
        Glide.with(context).load(item.userAvatar).error(R.drawable.img_avatar_placeholder).placeholder(R.drawable.img_avatar_placeholder).into(holder.getView<ImageView>(R.id.iv_avatar))
        holder.setText(R.id.tv_title, item.itemTitle)
        holder.setText(R.id.tv_name, item.dealerName)
        // The badge is shown only when itemType is exactly "LIVE".
        holder.setGone(R.id.tv_badge, item.itemType != "LIVE")
        val timeTv = holder.getView<TextView>(R.id.tv_time)
        val noticeTv = holder.getView<CheckBox>(R.id.tv_notice)
        // Null or empty times hide the view. Visibility is set in both branches because row views
        // are recycled.
        if (item.liveAdvanceTime.isNullOrEmpty()) {
            timeTv.setViewGone()
        } else {
            timeTv.setViewVisible()
            try {
                // For example, a value shaped like yyyy-MM-dd HH:mm loses its year and shows as
                // MM-dd HH:mm.
                timeTv.text = df.format(ndf.parse(item.liveAdvanceTime))
            } catch (e: Exception) {
                // If parsing fails, the raw string is shown unchanged.
                timeTv.text = item.liveAdvanceTime
            }
        }
        // Every followed room gets a visible button with the unfollow label.
        noticeTv.setViewVisible()
        noticeTv.text = "取消关注"

    }
}
