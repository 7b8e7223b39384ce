/*
 * Same row binding as ScreenModelAdapter, and the same item layout, but for ScreenSeries items,
 * with the label taken from data_series_name. Both texts take the primary color only on the row at
 * selectPosition; the else branch restores the defaults because holders are recycled.
 */
package com.melrinix.marketing.ui.source.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.model.ScreenSeries
import com.mx.base.ext.color

/**
 * Default -1 leaves every row plain; after changing it, rows already on screen keep their colors
 * until they are rebound.
 */
class ScreenSeriesAdapter(var selectPosition: Int = -1) :
    BaseQuickAdapter<ScreenSeries, BaseViewHolder>(R.layout.item_screen_model) {
    override fun convert(holder: BaseViewHolder, item: ScreenSeries) {
        val tvName = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_name)
        val tvNum = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_num)
        tvName.text = item.data_series_name
        tvNum.text = "${item.data_count}条"
        if (holder.adapterPosition == selectPosition) {
            tvName.setTextColor(color(R.color.colorPrimary))
            tvNum.setTextColor(color(R.color.colorPrimary))
        } else {
            tvName.setTextColor(color(R.color.black_33))
            tvNum.setTextColor(color("#999999"))
        }

    }

}
