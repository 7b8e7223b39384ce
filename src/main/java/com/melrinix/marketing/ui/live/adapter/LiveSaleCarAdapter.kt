/*
 * Binds cars on sale to rows showing the model name, spec, exterior and interior colours, price
 * and cover image.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LiveSaleCarAdapter : BaseQuickAdapter<LiveSaleCar, BaseViewHolder>(R.layout.item_live_sale_car) {
    override fun convert(holder: BaseViewHolder, item: LiveSaleCar) {
        // Brand, series and model are joined with single spaces into one name line.
        holder.setText(R.id.tv_name, item.brandName + " " + item.seriesName + " " + item.modelName)
        // sourceRegion is shown in the spec field.
        holder.setText(R.id.tv_spec, item.sourceRegion)
        holder.setText(R.id.tv_outer_color, item.externalColor)
        holder.setText(R.id.tv_inner_color, item.interiorColor)
        // The price string is shown as given, with no currency sign or formatting added.
        holder.setText(R.id.tv_price, item.price)
        Glide.with(context).load(item.coverImageUrl).error(R.drawable.img_placeholder_small).placeholder(R.drawable.img_placeholder_small).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
