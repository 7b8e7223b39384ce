/*
 * Shows LogisticsLocation entries in lettered sections; BaseSectionQuickAdapter inflates
 * item_section_location_letter for header items and item_section_location for ordinary rows,
 * choosing by each item's header flag.
 */
package com.melrinix.marketing.ui.logistics.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.logistics.LogisticsLocation

class LocationSectionAdapter :
    BaseSectionQuickAdapter<LogisticsLocation, BaseViewHolder>(R.layout.item_section_location_letter, R.layout.item_section_location) {
    /**
     * Header rows show only the first letter of their group.
     */
    override fun convertHeader(helper: BaseViewHolder, item: LogisticsLocation) {
        helper.setText(R.id.tv_header_title, item.data_first_letter)
    }

    /**
     * Ordinary rows show the location's original name.
     */
    override fun convert(holder: BaseViewHolder, item: LogisticsLocation) {
        holder.setText(R.id.tv_name, item.data_origin)
    }
}
