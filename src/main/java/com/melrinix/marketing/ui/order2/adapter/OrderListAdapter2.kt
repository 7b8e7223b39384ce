package com.melrinix.marketing.ui.order2.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.GroupBuyingDateHelper
import com.melrinix.marketing.ui.order2.Order2Manager
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.OrderButtonGroup2

/**
 * Binds each OrderBean2 into item_order_list2. A row shows the cover, source region, colours, a
 * price whose format depends on user type and status, and the shared order button group.
 */
class OrderListAdapter2 : BaseQuickAdapter<OrderBean2, BaseViewHolder>(R.layout.item_order_list2) {
    override fun convert(holder: BaseViewHolder, item: OrderBean2) {
        holder.setText(R.id.tv_status, item.data_title)
        holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        // The same square placeholder is used while loading and when the load fails. Calling
        // into() on the holder's ImageView replaces any earlier request for that recycled view.
        Glide.with(context).load(item.data_cover_image_url).error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square).into(holder.getView<ImageView>(R.id.iv_cover))
        holder.setText(R.id.tv_spec, item.data_source_region)
        holder.setText(R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")
        val tv_price = holder.getView<TextView>(R.id.tv_price)
        val tv_tip: TextView = holder.getView(R.id.tv_tip)
        // Only a data_view_user_type of "2" switches pricing by status. Every other user type
        // always uses showCarPrice and shows no tip.
        if (item.data_view_user_type == "2") {
            when (item.data_trade_order_status) {
                "SIGN_UP" -> {
                    // Every branch sets tv_tip, even when it only clears it. Otherwise a recycled
                    // holder would keep the auto-cancel notice from another row.
                    tv_tip.text = null
                    // The hide flag is computed as "1" == data_is_price_hide, with the literal on
                    // the left. A null or any other value gives false, so the price stays visible.
                    tv_price.text = GroupBuyingDateHelper.getGroupBuyingPrice(
                        item.data_price,
                        "1" == item.data_is_price_hide,
                        item.data_price_prefix,
                        item.data_price_postfix
                    )
                }
                "WAIT_BUYER_CONFIRM_SIGN_UP" -> {
                    // Orders waiting for the buyer to confirm sign-up get a notice that they
                    // cancel automatically if unconfirmed within 24 hours. Their price uses the
                    // same group-buying format as SIGN_UP.
                    tv_tip.text = "24小时未确认将自动取消"
                    tv_price.text = GroupBuyingDateHelper.getGroupBuyingPrice(
                        item.data_price,
                        "1" == item.data_is_price_hide,
                        item.data_price_prefix,
                        item.data_price_postfix
                    )
                }
                else -> {
                    tv_tip.text = null
                    // Statuses other than the two sign-up states fall back to showCarPrice with
                    // prefix and postfix. This is the same call used for non-"2" user types.
                    tv_price.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
                }
            }
        } else {
            tv_tip.text = null
            tv_price.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
        }
        val group2 = holder.getView<OrderButtonGroup2>(R.id.group_btn)
        // OrderButtonExtra takes positional arguments, so the order must match its constructor.
        // The list is the same as the one in OperatorOrderListAdapter, so both adapters drive
        // renderOrderButton the same way.
        Order2Manager.renderOrderButton(
            context, group2, OrderButtonExtra(
                item.data_view_user_type,
                item.data_trade_order_status,
                item.data_out_trade_no,
                item.data_earnest,
                item.data_order_payment_method,  //付款类型
                item.data_pay_receipt_url,     //购车收据
                item.data_buyer_pay_earnest,   //购车定金
                item.data_logistics_fees,      //物流费
                item.data_buy_contact_phone,  //购车人手机号
                item.data_sales_contact_phone,  //销售手机号
                item.data_operator_contact_phone,  //云运营手机号
                item.data_customer_service_phone,//客服手机号
                item.data_sales_contract_image_url,   //销售合同
                item.data_car_invoice_image_url,   //原车发票
                item.data_formalities_express_company,    //物流公司
                item.data_formalities_express_no,     //物流单号
                item.data_unfrozen_price,             //解冻价格
                item.data_unfrozen_balance_price,             //解冻余额
                item.data_is_update,                  //是否更新
                item.data_is_comments,                 //是否评论
                item.data_is_show_reward,                 //是否领取工具包
                item.data_is_show_added_value,                //是否购买增值产品
                item.data_car_type,            //车型
                item.data_car_amount,            //车价
                item.data_business_license_url, //营业执照
                item.data_is_price_hide  // 意向金是否隐藏
            )
        )
    }
}
