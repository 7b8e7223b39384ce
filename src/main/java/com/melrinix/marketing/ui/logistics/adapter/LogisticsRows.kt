package com.melrinix.marketing.ui.logistics.adapter

/** A recommended carrier and its contact. */
data class LogisticsRecommend(
    val data_company_name: String = "",
    val data_contact_name: String = "",
    val data_contact_phone: String = ""
)

/** A warehouse found for a route. */
data class LogisticsResult(
    val data_warehouse_name: String = "",
    val data_address: String = ""
)
