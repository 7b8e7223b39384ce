package com.melrinix.marketing.app

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.melrinix.marketing.event.EventUnreadMsg
import com.mx.base.app.MxGlobal
import com.mx.base.app.RetrofitConfig
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit

/**
 * Sets up what every screen expects before it starts: the Retrofit of the backend whose base URL
 * is the setting "marketing.api" (this machine's loopback by default), and the signed-in user.
 */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        RetrofitConfig.init(System.getProperty("marketing.api") ?: "http://127.0.0.1:8990/") { AppHolder.token }
        AppHolder.refreshUserInfo()
        // The chat's unread total, for the message entry's badge (MessageActivity).
        ConversationManagerKit.addUnreadWatcher(object : ConversationManagerKit.MessageUnreadWatcher {
            override fun updateUnread(count: Int) = MxGlobal.bus.postSticky(EventUnreadMsg(count))
        })
    }
}
