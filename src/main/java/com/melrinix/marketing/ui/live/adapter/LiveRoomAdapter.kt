/*
 * Binds live rooms to rows. Each row shows a cover, an avatar, a title that may start with an
 * icon, a dealer line built from the name and two flags, an optional badge, a shortened start time
 * and a reservation toggle. The start time is parsed with one date format and printed with
 * another. The toggle's visibility, checked state and label all come from isAdvanceNotice.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.utils.renderDealerTitle
import com.mx.base.ext.px
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import java.text.SimpleDateFormat
import java.util.Locale

class LiveRoomAdapter : BaseQuickAdapter<LiveRoomBean, BaseViewHolder>(R.layout.item_live_room) {

    init {
        // tv_notice taps go to the child-click listener, which can book or cancel the reservation.
        addChildClickViewIds(R.id.tv_notice)
    }

    /**
     * ndf reads yyyy-MM-dd HH:mm, and df writes the result as MM-dd HH:mm without the year.
     */
    private val ndf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private val df = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
    override fun convert(holder: BaseViewHolder, item: LiveRoomBean) {
        Glide.with(context).load(item.coverImageUrl).error(R.drawable.img_placeholder_small).placeholder(R.drawable.img_placeholder_small).into(holder.getView<ImageView>(R.id.iv_cover))
        Glide.with(context).load(item.userAvatar).error(R.drawable.img_avatar_placeholder).placeholder(R.drawable.img_avatar_placeholder).into(holder.getView<ImageView>(R.id.iv_avatar))
        // A new SpanUtils is created for each bind, so spans never carry over between rows.
        val utils = SpanUtils()
        // Only isKol equal to "1" prepends the icon and a gap before the title.
        if (item.isKol == "1") {
            utils.appendImage(R.drawable.ic_live_kol, 2)
                .appendSpace(px(4F))
        }
        utils.append(item.itemTitle)
        holder.setText(R.id.tv_title, utils.create())
        // The dealer text is produced from the name, auth and isExhibitionHall values together.
        holder.setText(R.id.tv_name, renderDealerTitle(item.dealerName, item.auth, item.isExhibitionHall))
        // The badge is visible only for itemType "LIVE".
        holder.setGone(R.id.tv_badge, item.itemType != "LIVE")
        val timeTv = holder.getView<TextView>(R.id.tv_time)
        val noticeTv = holder.getView<CheckBox>(R.id.tv_notice)
        // A missing time hides the view. A time that fails to parse is shown raw.
        if (item.liveAdvanceTime.isNullOrEmpty()) {
            timeTv.setViewGone()
        } else {
            timeTv.setViewVisible()
            try {
                timeTv.text = df.format(ndf.parse(item.liveAdvanceTime))
            } catch (e: Exception) {
                timeTv.text = item.liveAdvanceTime
            }
        }
        // A value of 0 shows an unchecked booking button, 1 shows a checked cancel-booking button,
        // and anything else hides it. Both the checked state and the text are set each time
        // because views are recycled.
        when (item.isAdvanceNotice) {
            0 -> {
                noticeTv.setViewVisible()
                noticeTv.isChecked = false
                noticeTv.text = "预约"
            }
            1 -> {
                noticeTv.setViewVisible()
                noticeTv.isChecked = true
                noticeTv.text = "取消预约"
            }
            else -> {
                noticeTv.setViewGone()
            }
        }
    }
}
