package com.melrinix.marketing.ui.create.model

/** A province and the cities in it where a car can be sold. */
data class ShowProvince(
    val data_name: String = "",
    val data_city_list: List<String> = emptyList()
)
