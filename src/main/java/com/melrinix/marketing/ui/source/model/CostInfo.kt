package com.melrinix.marketing.ui.source.model

/** The running costs of a car in stock (CarInfo.parseCost). */
data class CostInfo(
    val data_exhibition_hall_name: String = "",
    val data_exhibition_hall_cost: String? = null,
    val data_warehouse_name: String = "",
    val data_warehouse_cost: String? = null,
    val data_financial_cost: String? = null,
    val data_financial_start_time: String = "",
    val data_financial_end_time: String = "",
    val data_service_fee: String? = null
)
