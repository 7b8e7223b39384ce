/*
 * Adapter for a simple dealer list. Each row hides the off-site delivery badge when
 * data_is_off_site_delivery is "0" and shows it for any other value. The name text comes from
 * renderDealerTitle, which is given the dealer name plus the auth, exhibition-hall and camera
 * fields.
 */
package com.melrinix.marketing.ui.dealer.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.renderDealerTitle

class SimpleDealerAdapter :
    BaseQuickAdapter<SimpleDealer, BaseViewHolder>(R.layout.item_simple_dealer) {

    override fun convert(holder: BaseViewHolder, item: SimpleDealer) {
        //异地交付badge
        holder.setGone(R.id.tv_badge, item.data_is_off_site_delivery == "0")
        holder.getView<TextView>(com.example.parallel_import_car.R.id.tv_name).text = renderDealerTitle(
            item.data_dealer_name,
            item.data_auth,
            item.data_is_exhibition_hall,
            item.data_is_camera
        )
    }
}
