/*
 * Lists region specs as selectable text tags, taking the chosen one from the shared screenModel.
 */
package com.melrinix.marketing.ui.active.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.active.BrandActiveScreenModel

class BrandActiveSpecAdapter(list: MutableList<String>, private val screenModel: BrandActiveScreenModel) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_brand_active_select_spec, list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvSpec = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_spec)
        tvSpec.text = item
        // A null curRegion never equals a row's text, so then no tag is selected.
        tvSpec.isSelected = TextUtils.equals(item, screenModel.curRegion)
    }

}
