/*
 * Shows a fixed menu of two message kinds, order messages and private messages. The list is
 * static, so a pull-to-refresh only reloads the same items. A sticky EventUnreadMsg from the
 * global bus sets the unread count on the private-message entry. Tapping index 0 opens
 * OrderMessageActivity, and any other index opens ConversationActivity. The bus is registered in
 * initView and unregistered in onDestroy.
 */
package com.melrinix.marketing.ui.message

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventUnreadMsg
import com.melrinix.marketing.ui.message.adapter.MessageType
import com.melrinix.marketing.ui.message.adapter.MessageTypeAdapter
import com.mx.base.app.MxGlobal
import com.mx.base.ext.refreshes
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose

import kotlinx.android.synthetic.main.activity_message.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MessageActivity : BaseActivity() {

    /**
     * The order matters: index 0 is orders and index 1 is private messages, and both the click
     * handler and onUnreadMsgChange depend on it.
     */
    private val items = listOf(
        MessageType(R.drawable.ic_msg_order, "订单消息", ""),
        MessageType(R.drawable.ic_msg_order, "私信消息", "")
    )

    private val messageTypeAdapter = MessageTypeAdapter()

    override fun initData() {
        getMsg()
    }


    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }


    /**
     * Because the subscription is sticky, the last posted count arrives as soon as the activity
     * registers, even if it was posted before this screen opened.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUnreadMsgChange(event: EventUnreadMsg) {
        items.getOrNull(1)?.run {
            // The count is written into the shared items list, so a later setList in getMsg keeps
            // it.
            this.unread = event.num
            messageTypeAdapter.notifyItemChanged(1)
        }
    }


    override fun initView() {
        MxGlobal.bus.register(this)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.refreshes().autoDispose(scopeProvider).subscribe {
            getMsg()
        }
        messageTypeAdapter.setOnItemClickListener { _, _, i ->
            if (i == 0) {
                startActivity<OrderMessageActivity>()
            } else {
                startActivity<ConversationActivity>()
            }
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@MessageActivity)
            adapter = messageTypeAdapter
        }
    }

    private fun getMsg() {
        messageTypeAdapter.setList(items)
        refreshLayout.finishRefresh()
    }

    override fun getMultiStateReplaceView(): View? {
        return refreshLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun getToolbarTitle(): String {
        return "消息"
    }
}
