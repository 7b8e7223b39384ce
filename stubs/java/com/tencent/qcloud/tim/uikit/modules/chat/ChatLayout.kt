/*
 * Stand-in for the chat UI kit (TUIKit): a one-to-one chat. setChatInfo loads the messages with the
 * peer from the backend (which marks them read); the send button sends the typed text and lists it.
 */
package com.tencent.qcloud.tim.uikit.modules.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.tencent.qcloud.tim.uikit.IMMessage
import com.tencent.qcloud.tim.uikit.IMSend
import com.tencent.qcloud.tim.uikit.IMStore
import com.tencent.qcloud.tim.uikit.IMStore.body
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import io.reactivex.android.schedulers.AndroidSchedulers

class ChatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val titleBar = TitleBarLayout(context)
    val messageList = LinearLayout(context).apply { orientation = VERTICAL }
    val inputLayout = InputLayout(context)
    private var chatInfo: ChatInfo? = null

    init {
        orientation = VERTICAL
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(ScrollView(context).apply { addView(messageList) }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(inputLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun initDefault() {
        inputLayout.sendButton.setOnClickListener { send() }
    }

    fun setChatInfo(info: ChatInfo) {
        chatInfo = info
        titleBar.setTitle(info.chatName)
        // Messages arrive from one backend request, made only when setChatInfo is called, so a
        // message from the peer shows only when the chat is opened again. In TUIKit, the IM SDK
        // pushes new messages into the open chat.
        IMStore.api.messages(info.id).body().observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            messageList.removeAllViews()
            list.forEach { show(it) }
            ConversationManagerKit.refreshUnread()
        }, {})
    }

    private fun send() {
        val info = chatInfo ?: return
        val text = inputLayout.inputText.text.toString()
        if (text.isBlank()) return
        IMStore.api.send(IMSend(info.id, info.chatName ?: info.id, text)).body()
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                inputLayout.inputText.setText("")
                show(it)
            }, {})
    }

    private fun show(message: IMMessage) {
        messageList.addView(TextView(context).apply {
            text = if (message.self) "我：${message.text}" else "${message.sender}：${message.text}"
        })
    }
}
