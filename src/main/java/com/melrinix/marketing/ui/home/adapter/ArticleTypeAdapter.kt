/*
 * Shows a list of type strings as selectable text rows. A row is marked selected only when its
 * text equals currentType. updateCurrentType changes the choice and redraws every row, so a null
 * currentType leaves all rows unselected.
 */
package com.melrinix.marketing.ui.home.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 *  class : ArticleTypeAdapter
 */
class ArticleTypeAdapter(
    list: MutableList<String>,
    var currentType: String?
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_article_type_select, list) {

    fun updateCurrentType(type: String) {
        currentType = type;
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_spec).also {
            it.text = item
            it.isSelected = TextUtils.equals(item, currentType)
        }
    }
}
