package com.melrinix.marketing.ui.live.adapter

/** A wallet or gift record; type is GET_GIFT, GIVE_GIFT, WITHDRAW or RECHARGE. */
data class Bill(
    val type: String? = null,
    val giftName: String? = null,
    val realRmb: String? = null,
    val rmb: String? = null,
    val tradeOrderStatusCn: String? = null,
    val coins: String? = null,
    val createdTime: String? = null
)

/** A past live session; data_push_duration is in milliseconds. */
data class LiveHistory(
    val data_start_time: String? = null,
    val data_live_room_name: String? = null,
    val data_push_duration: String? = null,
    val data_advance_image_url: String? = null,
    val data_is_live_back: String? = null
)

/** A recorded live video; data_live_online_time is in seconds. */
data class LiveHistoryVideo(
    val data_start_live_time: String? = null,
    val data_live_room_name: String? = null,
    val data_live_online_time: String? = null,
    val data_advance_image_url: String? = null
)

/** One of my scheduled live rooms. */
data class LiveItem(
    val data_room_name: String? = null,
    val data_live_advance_time: String? = null,
    val data_advance_image_url: String? = null
)

/** A car on sale in a live room. */
data class LiveSaleCar(
    val brandName: String = "",
    val seriesName: String = "",
    val modelName: String = "",
    val sourceRegion: String? = null,
    val externalColor: String? = null,
    val interiorColor: String? = null,
    val price: String? = null,
    val coverImageUrl: String? = null
)

/** A live replay video. */
data class LivePlayback(
    val title: String? = null,
    val endLiveTime: String? = null,
    val advanceImageUrl: String? = null
)

/** A short video. */
data class ShortVideo(
    val title: String? = null,
    val createdTime: String? = null,
    val videoUrl: String? = null
)

/** A coin package: coins for rmb yuan. */
data class RechargeBean(
    val coins: String = "",
    val rmb: String = ""
)

/** A live-room tag. */
data class LiveTag(
    val name: String? = null,
    val value: String? = null
)
