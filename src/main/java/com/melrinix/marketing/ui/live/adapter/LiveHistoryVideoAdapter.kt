/*
 * Binds recorded live videos to rows showing the start time, room name, a readable online duration
 * and a cover, with replay and delete buttons on each row.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LiveHistoryVideoAdapter : BaseQuickAdapter<LiveHistoryVideo, BaseViewHolder>(R.layout.item_live_history_video) {
    init {
        // Both buttons send taps to the child-click listener.
        addChildClickViewIds(R.id.btn_video, R.id.btn_delete)
    }

    override fun convert(holder: BaseViewHolder, item: LiveHistoryVideo) {
        holder.setText(R.id.tv_time, item.data_start_live_time)
        holder.setText(R.id.tv_name, item.data_live_room_name)
        holder.setText(R.id.tv_duration, millis2FitTimeSpan(item.data_live_online_time))
        Glide.with(context).load(item.data_advance_image_url).placeholder(R.drawable.img_placeholder_small).error(R.drawable.img_placeholder_small).into(holder.getView<ImageView>(R.id.iv_cover))
        // The replay button is always visible for every row here.
        holder.setGone(R.id.btn_video, false)
    }

    /**
     * Takes a count of seconds and formats it as hours, minutes and seconds. For example, "3725"
     * becomes 3725000 ms and yields "1时2分5秒". Null or empty input returns null.
     */
    private fun millis2FitTimeSpan(millisStr: String?): String? {
        if (millisStr.isNullOrEmpty()) return null

        // Multiplying by 1000 turns seconds into milliseconds so the millisecond unit table below
        // applies. Non-numeric text throws NumberFormatException.
        var millis = millisStr.toLong() * 1000

        val units = arrayOf("时", "分", "秒")
        val precision = 3
        if (millis == 0L) {
            // Zero seconds returns "0秒".
            return "0" + units[precision - 1]
        }
        val sb = StringBuilder()
        if (millis < 0) {
            sb.append("-")
            millis = -millis
        }
        val unitLen = intArrayOf(3600000, 60000, 1000)
        for (i in 0 until precision) {
            // Zero units are left out, so "60" gives just "1分".
            if (millis >= unitLen[i]) {
                val mode = millis / unitLen[i]
                millis -= mode * unitLen[i]
                sb.append(mode).append(units[i])
            }
        }
        return sb.toString()
    }

}
