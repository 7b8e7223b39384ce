package com.melrinix.marketing.ui.publish

/** A list row of the dealer's own cars: the car's id and the car. */
data class PublishModel(
    val id: String = "",
    val car: PublishBean = PublishBean()
)
