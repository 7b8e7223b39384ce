/*
 * Binds a CompanyActiveModel to an item_company_active row with the dealer's name, optional
 * shop-type label, address and cover image, the same fields ActiveCompanyCarActivity puts in its
 * dealer header.
 */
package com.melrinix.marketing.ui.active.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible

class CompanyActiveAdapter : BaseQuickAdapter<CompanyActiveModel, BaseViewHolder>(R.layout.item_company_active) {

    override fun convert(holder: BaseViewHolder, item: CompanyActiveModel) {
        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_dealer_name)

        val tvLabel = holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_label)
        // Both branches set visibility because a recycled holder keeps the previous row's state;
        // without the else, a label hidden or shown for one dealer would carry over.
        if (item.data_shop_type.isNotEmpty()) {
            tvLabel.text = item.data_shop_type
            tvLabel.setViewVisible()
        } else {
            tvLabel.setViewGone()
        }

        holder.setText(com.example.parallel_import_car.R.id.tv_address, item.data_dealer_address)

        // The square placeholder shows while loading and remains if the image fails to load.
        Glide.with(context).load(item.data_activity_company_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
    }

}
