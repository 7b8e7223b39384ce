package com.melrinix.marketing.request

/** Body of group/saveCar: a new group buy for carId, or a resubmit of the group buy id. */
data class ReqCreateGroupBuyingCar(
    val id: String?,
    val carId: String?,
    val price: String,
    val earnest: String,
    val startTime: String,
    val endTime: String,
    val carAmount: String,
    val isPriceHide: String,
    val remark: String
)
