/*
 * Stand-in for the chat UI kit (TUIKit): who a chat is with.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base

import com.tencent.imsdk.TIMConversationType

class ChatInfo {
    var chatName: String? = null
    var id: String = ""
    var type: TIMConversationType = TIMConversationType.C2C
}
