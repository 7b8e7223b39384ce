/*
 * Lists PublishModel items from which a car is picked for group buying, with all shown data read
 * from item.car. Tapping the row opens SourceDetailActivity for that item's id. Tapping btn_group
 * inside the row opens CreateGroupBuyingActivity for the same id. Both listeners are set once, in
 * init, and look up the item by the clicked position.
 */
package com.melrinix.marketing.ui.gruop.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.CreateGroupBuyingActivity
import com.melrinix.marketing.ui.publish.PublishModel
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.utils.showCarPrice

class GroupBuyingSelectAdapter : BaseQuickAdapter<PublishModel, BaseViewHolder>(R.layout.item_group_buying_select) {
    init {
        // btn_group must be registered as a child click view, or taps on it are not sent to the
        // child click listener below.
        addChildClickViewIds(R.id.btn_group)
        setOnItemChildClickListener { _, _, position ->
            val bean = getItem(position)
            CreateGroupBuyingActivity.start(context, bean.id)
        }
        setOnItemClickListener { _, _, position ->
            val bean = getItem(position)
            // The 3 is passed through to SourceDetailActivity unchanged.
            SourceDetailActivity.start(context, bean.id, 3)
        }
    }

    override fun convert(holder: BaseViewHolder, item: PublishModel) {
        item.car.run {
            // The same small placeholder is used while the image loads and when loading fails, so
            // the cover slot is never left blank.
            Glide.with(context).load(data_cover_image_url)
                .error(R.drawable.img_placeholder_small)
                .placeholder(R.drawable.img_placeholder_small)
                .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
            // Brand, series and model are joined with single spaces, and the two colors are shown
            // as "exterior/interior".
            holder.setText(com.example.parallel_import_car.R.id.tv_name, "$data_brand_name $data_series_name $data_model_name")
                .setText(com.example.parallel_import_car.R.id.tv_spec, data_source_region)
                .setText(com.example.parallel_import_car.R.id.tv_color, "$data_external_color/$data_interior_color")
                .run {
                    // Price formatting is left to the shared showCarPrice helper, which takes the
                    // raw price and its prefix and postfix.
                    getView<TextView>(com.example.parallel_import_car.R.id.tv_price).showCarPrice(
                        data_price,
                        data_price_prefix,
                        data_price_postfix
                    )
                }
        }
    }
}
