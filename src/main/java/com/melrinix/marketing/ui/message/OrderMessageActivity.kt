/*
 * Lists order messages through BaseListActivity, which gets its ViewModel and adapter from the two
 * factory methods. Tapping a message opens the order detail screen for that message's out trade
 * number.
 */
package com.melrinix.marketing.ui.message

import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.message.adapter.OrderMessage
import com.melrinix.marketing.ui.message.adapter.OrderMessageAdapter
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.mx.base.ui.list.BaseListActivity

class OrderMessageActivity : BaseListActivity<OrderMessage, OrderMessageViewModel>() {
    override fun obtainViewModel(): OrderMessageViewModel {
        // ViewModelProvider returns the same instance across configuration changes. The two render
        // calls connect its states to this activity before it is returned.
        return ViewModelProvider(this).get(OrderMessageViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<OrderMessage, out BaseViewHolder> {
        return OrderMessageAdapter().apply {
            setOnItemClickListener { _, _, i ->
                val item = getItem(i)
                OrderDetailActivity2.start(this@OrderMessageActivity, item.data_out_trade_no)
            }
        }
    }

    override fun getToolbarTitle(): String? {
        return "订单消息"
    }
}
