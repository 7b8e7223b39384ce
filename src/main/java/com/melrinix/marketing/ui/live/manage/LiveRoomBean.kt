package com.melrinix.marketing.ui.live.manage

/** A live room in the room lists (LiveRoomAdapter, FollowLiveRoomAdapter). */
data class LiveRoomBean(
    val coverImageUrl: String? = null,
    val userAvatar: String? = null,
    val itemTitle: String = "",
    val dealerName: String = "",
    val itemType: String? = null,
    val liveAdvanceTime: String? = null,
    val isKol: String? = null,
    val auth: String? = null,
    val isExhibitionHall: String? = null,
    val isAdvanceNotice: Int = 0
)
