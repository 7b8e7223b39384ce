/*
 * Lists recommended logistics companies, with the company name, contact name and contact phone on
 * each row.
 */
package com.melrinix.marketing.ui.logistics.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LogisticsRecommendAdapter : BaseQuickAdapter<LogisticsRecommend, BaseViewHolder>(R.layout.item_logistics_recommend) {
    /**
     * Registering tv_phone as a child-click view lets the host's child-click listener handle taps
     * on the phone number apart from whole-row clicks.
     */
    init {
        addChildClickViewIds(R.id.tv_phone)
    }

    override fun convert(holder: BaseViewHolder, item: LogisticsRecommend) {
        holder.setText(R.id.tv_name, item.data_company_name)
            .setText(R.id.tv_user_name, item.data_contact_name)
            .setText(R.id.tv_phone, item.data_contact_phone)
    }
}
