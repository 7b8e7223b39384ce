package com.melrinix.marketing.ui.jzb.model

/** A province where a bought car can be picked up, with its cities (OrderCityDialog). */
data class OrderProvince(
    val data_name: String = "",
    val data_city_list: List<OrderCity> = emptyList()
)
