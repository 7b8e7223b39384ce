package com.melrinix.marketing.ui.dealer.adapter

import com.chad.library.adapter.base.entity.SectionEntity

/** A port city with its dealer count; a header row carries only the first letter. */
data class PortDealer(
    val data_city_name: String = "",
    val data_dealer_count: String = "",
    val data_first_letter: String = "",
    override val isHeader: Boolean = false
) : SectionEntity

/** A province with its city and dealer counts. */
data class DealerProvince(
    val data_province_name: String = "",
    val data_city_count: String = "",
    val data_dealer_count: String = ""
)

/** A dealer with its flags ("1" set). */
data class SimpleDealer(
    val data_dealer_name: String = "",
    val data_is_off_site_delivery: String? = null,
    val data_auth: String? = null,
    val data_is_exhibition_hall: String? = null,
    val data_is_camera: String? = null
)
