package com.melrinix.marketing.model

/** One business phone of a car's dealer (CarDetailShow.data_business_phone_list). */
data class CarContact(
    val data_name: String = "",
    val data_phone: String = ""
)
