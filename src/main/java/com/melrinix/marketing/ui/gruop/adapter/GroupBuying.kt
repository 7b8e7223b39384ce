package com.melrinix.marketing.ui.gruop.adapter

import com.melrinix.marketing.ui.gruop.GroupBuyingCompanion

/** A group buy in a list; companion is filled on the client, not by the answer. */
data class GroupBuying(
    val data_id: String = "",
    val data_brand_name: String = "",
    val data_series_name: String = "",
    val data_model_name: String = "",
    val data_source_region: String = "",
    val data_external_color: String = "",
    val data_interior_color: String = "",
    val data_guide_price: String? = null,
    val data_join_group_count: String = "0",
    val data_price: String? = null,
    val data_price_prefix: String? = null,
    val data_price_postfix: String? = null,
    val data_status: String? = null
) {
    var companion: GroupBuyingCompanion? = null
}
