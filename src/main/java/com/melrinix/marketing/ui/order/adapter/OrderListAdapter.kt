/*
 * Binds each order into an item_order_list row: status, vehicle name, cover image, spec, colors
 * and price. It also fills a button group whose button taps (or a pick from its overflow menu) are
 * forwarded to an optional OrderHandler, together with the button type, the order and its row
 * position.
 */
package com.melrinix.marketing.ui.order.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.OnOrderButtonClickListener
import com.melrinix.marketing.widget.OrderButton
import com.melrinix.marketing.widget.OrderButtonType
import com.melrinix.marketing.widget.OrderButtonGroup

class OrderListAdapter(private val orderHandler: OrderHandler? = null) :
    BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order_list) {

    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        // Read at bind time and captured by the button callbacks, so a handler receives the
        // position the row had when it was last bound.
        val position = holder.adapterPosition
        holder.setText(R.id.tv_status, item.data_title)
        holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")

        Glide.with(context)
            .load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(R.id.iv_cover))

        holder.setText(R.id.tv_spec, item.data_source_region)
        holder.setText(R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")

        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvPrice.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)

        val groupBtn = holder.getView<OrderButtonGroup>(R.id.group_btn)
        groupBtn.setOrderClickListener(object : OnOrderButtonClickListener {
            override fun onMenuClick(list: List<OrderButton>) {
                AlertDialog.Builder(context).setItems(list.map { it.title }.toTypedArray()) { _, which ->
                    onButtonClick(list[which].btnType)
                }.show()
            }

            override fun onButtonClick(type: OrderButtonType) {
                // When orderHandler is null the tap does nothing.
                orderHandler?.handleOrder(type, item, position)
            }
        })
        // A null button list is passed on as empty rather than skipped.
        groupBtn.addContents(item.orderButtons ?: emptyList())
    }
}
