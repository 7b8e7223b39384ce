/*
 * Renders LiveTag names as selectable labels; a tag shows as selected when its value equals
 * selectValue.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class SelectTagAdapter : BaseQuickAdapter<LiveTag, BaseViewHolder>(R.layout.item_live_tag_select) {
    /**
     * Setting this does not rebind any rows, so visible rows only change after the adapter is
     * notified; with null, only a tag whose value is also null is selected.
     */
    var selectValue: String? = null
    override fun convert(holder: BaseViewHolder, item: LiveTag) {
        val tv: TextView = holder.getView(R.id.tv_spec)
        tv.text = item.name
        tv.isSelected = selectValue == item.value
    }
}
