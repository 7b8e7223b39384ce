/*
 * Binds a SimpleCar into a home page row of a binder-based adapter and opens the car's detail page
 * when the row is tapped. The row layout and fields match the rows of the search page.
 */
package com.melrinix.marketing.ui.source.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.utils.showCarPrice

/** A car row of the home page; a tap opens the car page. */
class HomeSourceViewBinder : QuickItemBinder<SimpleCar>() {
    override fun getLayoutId(): Int = R.layout.item_home_source

    override fun convert(holder: BaseViewHolder, data: SimpleCar) {
        // Brand, series and model are joined by single spaces.
        holder.setText(R.id.tv_name, "${data.data_brand_name} ${data.data_series_name} ${data.data_model_name}")
        holder.getView<TextView>(R.id.tv_price).showCarPrice(data.data_price, data.data_price_prefix, data.data_price_postfix)
        Glide.with(context).load(data.data_cover_image_url).placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover))
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: SimpleCar, position: Int) {
        // Uses entry type 0, as the search page does, and the car's own data_id.
        SourceDetailActivity.start(context, data.data_id, 0)
    }
}
