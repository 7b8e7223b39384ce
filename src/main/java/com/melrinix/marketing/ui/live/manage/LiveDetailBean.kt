package com.melrinix.marketing.ui.live.manage

/** The room of a live show: its chat room id and the dealer who hosts it. */
data class LiveDetailBean(
    val chatRoomId: String = "",
    val dealerName: String = ""
)
