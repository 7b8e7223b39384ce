/*
 * Stand-in for the chat UI kit (TUIKit): one conversation of the signed-in user.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.base

class ConversationInfo(
    var id: String = "",
    var title: String = "",
    var lastMessage: String = "",
    var unRead: Int = 0
)
