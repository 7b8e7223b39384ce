/*
 * Stand-in for the chat UI kit (TUIKit): the input bar of a chat, a text field and a send button
 * (the stand-in sends text only, so the file and video actions have nothing to hide).
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class InputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val inputText = EditText(context)
    val sendButton = Button(context).apply { text = "发送" }
    var sendFileDisabled = false
        private set
    var videoRecordDisabled = false
        private set

    init {
        orientation = HORIZONTAL
        addView(inputText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun disableSendFileAction(disable: Boolean) {
        sendFileDisabled = disable
    }

    fun disableVideoRecordAction(disable: Boolean) {
        videoRecordDisabled = disable
    }
}
