/*
 * Binds past live sessions to rows showing the start time, room name, a readable duration and a
 * cover. The replay button is hidden when no replay exists.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LiveHistoryAdapter : BaseQuickAdapter<LiveHistory, BaseViewHolder>(R.layout.item_live_history) {
    init {
        // Replay button taps go to the child-click listener.
        addChildClickViewIds(R.id.btn_video)
    }

    override fun convert(holder: BaseViewHolder, item: LiveHistory) {
        holder.setText(R.id.tv_time, item.data_start_time)
        holder.setText(R.id.tv_name, item.data_live_room_name)
        holder.setText(R.id.tv_duration, millis2FitTimeSpan(item.data_push_duration))
        Glide.with(context).load(item.data_advance_image_url).placeholder(R.drawable.img_placeholder_small).error(R.drawable.img_placeholder_small).into(holder.getView<ImageView>(R.id.iv_cover))
        // data_is_live_back equal to "0" hides the replay button. Any other value, null included,
        // shows it.
        holder.setGone(R.id.btn_video, item.data_is_live_back == "0")
    }

    /**
     * Turns a millisecond string into hours, minutes and seconds, skipping zero units. For
     * example, "3725000" gives 1时 (one hour), leaves 125000, then 2分 (two minutes), leaves 5000,
     * then 5秒 (five seconds): "1时2分5秒". Null or empty input returns null.
     */
    private fun millis2FitTimeSpan(millisStr: String?): String? {
        if (millisStr.isNullOrEmpty()) return null

        // A non-numeric string throws NumberFormatException from toLong.
        var millis = millisStr.toLong()

        val units = arrayOf("时", "分", "秒")
        val precision = 3
        if (millis == 0L) {
            // Zero returns "0秒" rather than an empty string.
            return "0" + units[precision - 1]
        }
        val sb = StringBuilder()
        if (millis < 0) {
            sb.append("-")
            millis = -millis
        }
        val unitLen = intArrayOf(3600000, 60000, 1000)
        for (i in 0 until precision) {
            // Units below one are skipped, so "3600000" gives just "1时". A remainder under 1000 ms
            // is dropped, so values between 1 and 999 give an empty string.
            if (millis >= unitLen[i]) {
                val mode = millis / unitLen[i]
                millis -= mode * unitLen[i]
                sb.append(mode).append(units[i])
            }
        }
        return sb.toString()
    }
}
