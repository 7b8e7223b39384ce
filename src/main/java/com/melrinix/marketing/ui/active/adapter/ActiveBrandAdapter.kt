/*
 * Renders the brand options on the brand-active screen, each with its Chinese name and app icon.
 * The chosen brand lives in the shared screenModel, not in the adapter; a row is marked when its
 * data_id equals curBrand's. The mark is read only while a row is bound, so a change to curBrand
 * shows only after rows are rebound.
 */
package com.melrinix.marketing.ui.active.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.active.BrandActiveScreenModel
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible

class ActiveBrandAdapter(list: MutableList<Brand>, private val screenModel: BrandActiveScreenModel) :
    BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.layout_active_brand_screen, list) {

    override fun convert(holder: BaseViewHolder, item: Brand) {
        val ivSelect = holder.getView<View>(R.id.iv_select)

        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_name_cn)

        Glide.with(context).load(item.data_image_url_app)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_icon))

        // With no brand chosen nothing is marked; matching is by data_id, so an equal brand from
        // another list still matches.
        if (screenModel.curBrand != null && screenModel.curBrand!!.data_id == item.data_id) {
            ivSelect.setViewVisible()
        } else {
            ivSelect.setViewGone()
        }
    }
}
