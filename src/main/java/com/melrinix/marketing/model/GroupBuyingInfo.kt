package com.melrinix.marketing.model

/** A group buy as its owner entered it, read back to resubmit it after a rejection. */
data class GroupBuyingInfo(
    val data_id: String = "",
    val data_car_id: String = "",
    val data_price: String = "",
    val data_earnest: String = "",
    val data_start_time: String = "",
    val data_end_time: String = "",
    val data_car_amount: String = "",
    val data_is_price_hide: String = "0",
    val data_remark: String = "",
    val data_failed_reason: String = ""
)
