package com.melrinix.marketing.ui.gruop

import androidx.annotation.ColorInt

/** What the screens show of a group buy beside its raw fields: time status, price and review status. */
data class GroupBuyingCompanion(
    val dateStatus: GroupBuyingStatus,
    val remainingDay: Long,
    val showPrice: CharSequence,
    val hidePrice: Boolean,
    val authStatusStr: CharSequence,
    @ColorInt val authStatusColor: Int
)
