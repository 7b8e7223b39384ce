/*
 * Binds RechargeBean rows in the same way as RechargeAdapter but inflates item_recharge_dialog, so
 * only the row layout differs between the two.
 */
package com.melrinix.marketing.ui.live.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class RechargeDialogAdapter : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge_dialog) {
    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_coin, item.coins)
            .setText(R.id.tv_price, "${item.rmb}元")
    }
}
