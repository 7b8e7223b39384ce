package com.melrinix.marketing.ui.gruop

/** Where a group buy stands in time: before its start, running, over; NONE when its dates are unknown. */
enum class GroupBuyingStatus(val title: String) {
    PREPARE("即将开始"),
    STARTING("立即报名"),
    ENDING("已结束"),
    NONE("")
}
