/*
 * Lists cars with their accumulated cost and opens the cost screen for a car when its row is
 * tapped. Each row shows the cover image, full model name, region, colours and price taken from
 * one PublishBean.
 */
package com.melrinix.marketing.ui.create.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CurrentCostActivity
import com.melrinix.marketing.ui.publish.PublishBean
import com.melrinix.marketing.utils.showCarPrice

class CostAdapter :
    BaseQuickAdapter<PublishBean, BaseViewHolder>(R.layout.item_cost) {

    init {
        // The listener looks up the item at the clicked position and passes its data_id to
        // CurrentCostActivity.
        setOnItemClickListener { _, _, position ->
            CurrentCostActivity.start(context, getItem(position).data_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: PublishBean) {
        // The fee is inserted as it is after the label and followed by the yuan unit, with no
        // number formatting.
        holder.setText(
            R.id.tv_cost,
            "累计成本：" + "${item.data_operating_cost_fee}元"
        )

        // The same square placeholder shows while the image loads and stays if loading fails.
        Glide.with(context).load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(R.id.iv_cover))

        // Brand, series and model are joined with single spaces.
        val name = "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}"
        holder.setText(R.id.tv_name, name)
        holder.setText(R.id.tv_spec, item.data_source_region)
        // Colours read as exterior/interior.
        holder.setText(
            R.id.tv_color,
            "${item.data_external_color}/${item.data_interior_color}"
        )
        // The showCarPrice extension combines the price with its prefix and postfix.
        holder.getView<TextView>(R.id.tv_price).showCarPrice(
            item.data_price,
            item.data_price_prefix,
            item.data_price_postfix
        )
    }
}
