/*
 * Sectioned list adapter for port dealers. Header rows use the location-letter layout and show
 * data_first_letter. Ordinary rows show the city name and its dealer count with a 家 suffix, so 12
 * becomes "12家".
 */
package com.melrinix.marketing.ui.dealer.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class DealerCityAdapter :
    BaseSectionQuickAdapter<PortDealer, BaseViewHolder>(
        R.layout.item_section_location_letter,
        R.layout.item_dealer_city
    ) {
    override fun convert(holder: BaseViewHolder, item: PortDealer) {
        holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_name).text = item.data_city_name
        holder.setText(com.example.parallel_import_car.R.id.tv_num, "${item.data_dealer_count}家")
    }

    /**
     * BaseSectionQuickAdapter calls this for items whose isHeader is true and convert for the
     * others.
     */
    override fun convertHeader(helper: BaseViewHolder, item: PortDealer) {
        helper.setText(R.id.tv_header_title, item.data_first_letter)
    }
}
