package com.melrinix.marketing.ui.order2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.Order2Manager
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.widget.OrderButtonGroup2

/**
 * Binds each OrderBean2 into item_operator_order_list. Unlike OrderListAdapter2, it shows no cover
 * image or price. Instead it shows the order number, and the VIN and arrival rows when those
 * fields have values.
 */
class OperatorOrderListAdapter : BaseQuickAdapter<OrderBean2, BaseViewHolder>(R.layout.item_operator_order_list) {
    override fun convert(holder: BaseViewHolder, item: OrderBean2) {
        holder.setText(R.id.tv_status, item.data_title)
        // The order number gets a fixed "订单号:" label in front. The other text rows show their raw
        // field values without a label.
        holder.setText(R.id.tv_no, "订单号:${item.data_out_trade_no}")
        // Brand, series and model are joined with single spaces into one line. Colours are joined
        // as exterior/interior on the next line.
        holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        holder.setText(R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")
        holder.setText(R.id.tv_vin, item.data_vin_number)
        // The VIN text is set before the visibility check. A recycled holder therefore never keeps
        // an old VIN, even when the row is hidden.
        holder.setGone(R.id.layout_vin, item.data_vin_number.isNullOrEmpty())
        holder.setText(R.id.tv_date, item.data_estimated_time_of_arrival + "天")
        holder.setGone(R.id.layout_date, item.data_estimated_time_of_arrival.isNullOrEmpty())

        val group2 = holder.getView<OrderButtonGroup2>(R.id.group_btn)
        // Buttons are delegated to Order2Manager.renderOrderButton. OrderButtonExtra is built with
        // positional arguments, so the argument order must match its constructor order. This list
        // is the same as the one in OrderListAdapter2, so both lists render buttons from the same
        // inputs.
        Order2Manager.renderOrderButton(context, group2, OrderButtonExtra(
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
