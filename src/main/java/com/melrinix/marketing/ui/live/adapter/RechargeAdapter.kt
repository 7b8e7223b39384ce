/*
 * Binds each RechargeBean to an item_recharge_wallet row, showing its coin amount and its rmb
 * price with a currency suffix appended.
 */
package com.melrinix.marketing.ui.live.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class RechargeAdapter : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge_wallet) {
    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_coin, item.coins)
            .setText(R.id.tv_price, "${item.rmb}元")
    }
}
