/*
 * Opens a one-to-one chat screen built on the Tencent IM UIKit chat layout. start passes the peer
 * id and display name as extras. initView reads them back, hides the kit's own title bar, turns
 * off file sending and video recording, and binds a C2C ChatInfo to the layout.
 */
package com.melrinix.marketing.ui.message

import android.content.Context
import android.view.View

import com.melrinix.marketing.R
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import kotlinx.android.synthetic.main.activity_chat_user.*

import org.jetbrains.anko.startActivity

class ChatUserActivity : BaseActivity() {
    override fun keyboardEnable(): Boolean {
        return true
    }

    override fun initData() {

    }

    companion object {
        /**
         * The extra keys "id" and "name" must match the ones read in initView and getToolbarTitle.
         */
        fun start(context: Context, userId: String, name: String) {
            context.startActivity<ChatUserActivity>(
                "id" to userId,
                "name" to name
            )
        }
    }

    override fun initView() {
        val titleBar = chat_layout.titleBar
        titleBar.setViewGone()//隐藏默认聊天顶部标题
        val inputLayout = chat_layout.inputLayout
        inputLayout.disableSendFileAction(true)
        inputLayout.disableVideoRecordAction(true)
        val chatName = intent.getStringExtra("name")
        val id = intent.getStringExtra("id") ?: ""
        // Without a peer id there is no conversation to open, so the activity closes before the
        // chat layout is initialised.
        if (id.isEmpty()) {
            finish()
            return
        }
        val chatInfo = ChatInfo()
        chatInfo.chatName = chatName
        chatInfo.id = id
        chatInfo.type = TIMConversationType.C2C
        chat_layout.initDefault()
        chat_layout.setChatInfo(chatInfo)
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_user
    }

    override fun getToolbarTitle(): String? {
        return intent.getStringExtra("name")
    }
}
