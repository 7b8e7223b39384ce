package com.melrinix.marketing.ui.gruop

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Works out a group buy's time status (before the start, running, over) and days left from its
 * start and end times, and the price text, which is hidden while the group buy hides its price.
 */
object GroupBuyingDateHelper {
    private const val HIDDEN_PRICE = "报名后可见"

    fun getCompanionForDetail(car: GroupBuyingCarDetail): GroupBuyingCompanion? {
        // A signed-up buyer sees the price even when the group buy hides it.
        val hidePrice = car.data_is_price_hide == "1" && car.data_is_sign_up != "1"
        val start = parseTime(car.data_start_time)
        val end = parseTime(car.data_end_time)
        val now = System.currentTimeMillis()
        val status = when {
            start == null || end == null -> GroupBuyingStatus.NONE
            now < start -> GroupBuyingStatus.PREPARE
            now <= end -> GroupBuyingStatus.STARTING
            else -> GroupBuyingStatus.ENDING
        }
        val remainingDay = when (status) {
            GroupBuyingStatus.PREPARE -> daysUntil(start!!, now)
            GroupBuyingStatus.STARTING -> daysUntil(end!!, now)
            else -> 0L
        }
        val (authStr, authColor) = when (car.data_status) {
            "WAITING_AUDIT" -> "审核中" to Color.parseColor("#FF9D0A")
            "AUDIT_REJECTED" -> "审核失败" to Color.parseColor("#F04B4B")
            else -> status.title to Color.parseColor("#2F7CF6")
        }
        return GroupBuyingCompanion(
            status, remainingDay,
            getGroupBuyingPrice(car.data_price, hidePrice, car.data_price_prefix, car.data_price_postfix),
            hidePrice, authStr, authColor
        )
    }

    /** prefix + price + postfix with the price larger, or a hint while the price is hidden. */
    fun getGroupBuyingPrice(price: String?, hidePrice: Boolean, prefix: String?, postfix: String?): CharSequence {
        if (hidePrice) {
            return HIDDEN_PRICE
        }
        val text = SpannableStringBuilder(prefix.orEmpty())
        val start = text.length
        text.append(price.orEmpty())
        text.setSpan(AbsoluteSizeSpan(20, true), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append(postfix.orEmpty())
        return text
    }

    /** Whole days left, a started day counting as one. */
    private fun daysUntil(time: Long, now: Long): Long {
        val day = TimeUnit.DAYS.toMillis(1)
        return (time - now + day - 1) / day
    }

    private fun parseTime(text: String?): Long? {
        if (text.isNullOrEmpty()) return null
        for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(pattern, Locale.CHINA).parse(text)?.time
            } catch (e: ParseException) {
            }
        }
        return null
    }
}
