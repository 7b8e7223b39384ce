/*
 * Binds each JzbBank row to the item_jzb_bank layout by writing its data_name into the tv_name
 * text view.
 */
package com.melrinix.marketing.ui.jzb.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class JzbBankAdapter : BaseQuickAdapter<JzbBank, BaseViewHolder>(R.layout.item_jzb_bank) {
    override fun convert(holder: BaseViewHolder, item: JzbBank) {
        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_name)
    }
}
