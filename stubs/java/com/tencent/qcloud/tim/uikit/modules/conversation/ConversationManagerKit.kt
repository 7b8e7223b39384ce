/*
 * Stand-in for the chat UI kit (TUIKit): the total of unread messages of the signed-in user, read from
 * the backend, told to each watcher when it is added and after the conversations or a chat load.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation

import com.tencent.qcloud.tim.uikit.IMStore
import com.tencent.qcloud.tim.uikit.IMStore.body
import io.reactivex.android.schedulers.AndroidSchedulers

object ConversationManagerKit {
    interface MessageUnreadWatcher {
        fun updateUnread(count: Int)
    }

    private val watchers = mutableListOf<MessageUnreadWatcher>()

    fun addUnreadWatcher(watcher: MessageUnreadWatcher) {
        watchers.add(watcher)
        refreshUnread()
    }

    fun removeUnreadWatcher(watcher: MessageUnreadWatcher) {
        watchers.remove(watcher)
    }

    fun refreshUnread() {
        if (watchers.isEmpty()) return
        IMStore.api.unread().body().observeOn(AndroidSchedulers.mainThread()).subscribe({ unread ->
            watchers.toList().forEach { it.updateUnread(unread.total) }
        }, {})
    }
}
