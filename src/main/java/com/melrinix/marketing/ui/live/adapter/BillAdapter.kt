/*
 * Binds wallet and gift records to rows, choosing the title, icon, amount text and amount colour
 * from each record's type string.
 */
package com.melrinix.marketing.ui.live.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.base.ext.color

class BillAdapter : BaseQuickAdapter<Bill, BaseViewHolder>(R.layout.item_bill) {
    override fun convert(holder: BaseViewHolder, item: Bill) {
        // The known types are GET_GIFT, GIVE_GIFT, WITHDRAW and RECHARGE. Any other value falls
        // through to the else branch.
        when (item.type) {
            "GET_GIFT" -> {
                holder.setText(R.id.tv_title, "收到礼物：${item.giftName}")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_live)
                // Only received gifts get a plus sign and a red amount. They show realRmb, while
                // gifts sent show rmb with a minus sign.
                holder.setText(R.id.tv_price, "+￥${item.realRmb}")
                holder.setTextColor(R.id.tv_price, color("#FF4141"))
            }
            "GIVE_GIFT" -> {
                holder.setText(R.id.tv_title, "送出礼物：${item.giftName}")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_live)
                holder.setText(R.id.tv_price, "-￥${item.rmb}")
                holder.setTextColor(R.id.tv_price, Color.WHITE)
            }
            "WITHDRAW" -> {
                // tradeOrderStatusCn is shown inside the full-width brackets after the withdrawal
                // label.
                holder.setText(R.id.tv_title, "钱包提现（${item.tradeOrderStatusCn}）")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_wallet)
                holder.setText(R.id.tv_price, "￥${item.realRmb}")
                holder.setTextColor(R.id.tv_price, Color.WHITE)
            }
            "RECHARGE" -> {
                // A recharge shows the coin count in the title and realRmb as the price.
                holder.setText(R.id.tv_title, "钱包充值 ${item.coins}金币")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_wallet)
                holder.setText(R.id.tv_price, "￥${item.realRmb}")
                holder.setTextColor(R.id.tv_price, Color.WHITE)
            }
            else -> {
                // An unknown type clears the title and the amount and uses the wallet icon.
                holder.setText(R.id.tv_title, "")
                holder.setText(R.id.tv_price, "")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_wallet)
            }
        }

        // The creation time is shown for every record type.
        holder.setText(R.id.tv_time, item.createdTime)
    }
}
