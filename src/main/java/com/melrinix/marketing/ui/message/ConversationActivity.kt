/*
 * Shows the IM kit's conversation list as a private-message screen. initView hides the kit's title
 * bar, sets the list up with defaults and sends each tapped conversation to ChatUserActivity with
 * its id and title. Long presses are received but do nothing.
 */
package com.melrinix.marketing.ui.message

import android.view.View

import com.melrinix.marketing.R
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

import kotlinx.android.synthetic.main.activity_conversation.*

class ConversationActivity : BaseActivity() {
    override fun initData() {

    }

    override fun initView() {
        // The kit's own title bar is hidden so that only the activity's title, from
        // getToolbarTitle, labels the screen.
        conversation_layout.findViewById<TitleBarLayout>(R.id.conversation_title).setViewGone()

        conversation_layout.initDefault()
        //获取ConversationLayout实例
        val layout = conversation_layout
        //会话列表面板
        val conversationList = layout.conversationList
        //设置列表点击事件
        conversationList.setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, conversationInfo: ConversationInfo?) {
                // The conversation id becomes the chat's peer id, and its title becomes the chat
                // screen's display name and toolbar title.
                ChatUserActivity.start(this@ConversationActivity, conversationInfo!!.id, conversationInfo.title)
            }
        })
        //设置长按监听事件
        conversationList.setOnItemLongClickListener(object : ConversationListLayout.OnItemLongClickListener {
            override fun OnItemLongClick(view: View?, position: Int, conversationInfo: ConversationInfo?) {
                //长按时不做处理
            }
        })
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_conversation
    }

    override fun getToolbarTitle(): String? {
        return "私信"
    }
}
