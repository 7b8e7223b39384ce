/*
 * Drives the messaging screens under Robolectric against TestApp.backend and checks both what the
 * views show and what ends up in the backend's store. Each test builds its activity with setup().
 * Its waitFor conditions lay out lists again on each check, so RecyclerView rows exist. Started
 * intents are read back through shadowOf(...).nextStartedActivity, which removes each intent it
 * returns. The unread helper reads conversation rows straight from the store, so a tap or a send
 * on screen can be compared with the stored counters.
 */
package com.melrinix.marketing.ui.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.ui.live.LiveUserInfoDialog
import com.melrinix.marketing.ui.live.manage.LiveDetailBean
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.melrinix.marketing.waitFor
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    /**
     * A getter rather than a stored value, so every call reads TestApp.backend.store as it is at
     * that moment.
     */
    private val store get() = TestApp.backend.store

    /**
     * Returns the unRead counter of the conversation that owner keeps with peer, for example
     * unread("u2", "u1") reads u2's row for peer u1. first throws NoSuchElementException when the
     * store has no such pair, so a missing conversation fails the test instead of reading as zero.
     */
    private fun unread(owner: String, peer: String) = store.getAsJsonArray("im_conversations").map { it.asJsonObject }
        .first { it.get("owner").asString == owner && it.get("id").asString == peer }.get("unRead").asInt

    /**
     * Runs every task queued on the paused main looper, so posted work such as fragment
     * transactions and click handlers has finished before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun layout(view: View) {
        // RecyclerView only creates its rows during layout. These views are not laid out by a real
        // window here, so the view is measured at an exact 1000 by 2000 pixels and laid out to the
        // same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 2000)
    }

    private fun chat(peer: String, name: String): ChatUserActivity {
        // The peer goes in the "id" extra and its display name in "name". These are the same keys
        // the conversation list puts on the intent it starts in
        // aMessageSentInAChatIsListedByTheConversations.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatUserActivity::class.java).putExtra("id", peer).putExtra("name", name)
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(ChatUserActivity::class.java, intent).setup().get()
    }

    @Test
    fun entryShowsTheChatsUnreadCountAndOpensBothLists() {
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The layout runs inside the condition so each check sees rows bound from the latest data.
        // Row 1 passes once its unread badge is visible and reads "1".
        waitFor {
            layout(list)
            list.getChildAt(1)?.findViewById<TextView>(R.id.tv_unread_msg)?.let { it.visibility == View.VISIBLE && it.text == "1" } == true
        }
        // Row 0 opens the order notices and row 1 the conversations. nextStartedActivity removes
        // the intent it returns, so the second assertion sees only the second click.
        list.getChildAt(0).performClick()
        assertEquals(OrderMessageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        list.getChildAt(1).performClick()
        assertEquals(ConversationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun orderNoticesArePagedFromTheBackendAndOpenTheOrder() {
        val activity = Robolectric.buildActivity(OrderMessageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { layout(list); list.childCount == 1 }
        assertEquals("订单已完成", list.getChildAt(0).findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("x1", list.getChildAt(0).findViewById<TextView>(R.id.tv_num).text.toString())
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity2::class.java.name, next.component!!.className)
        // The row hands the order number to the detail screen under the "code" extra, here NO1005.
        assertEquals("NO1005", next.getStringExtra("code"))
        // The detail is built from the very intent the row started, so the wait passes only if
        // that extra is enough for tv_order_status to get filled.
        val detail = Robolectric.buildActivity(OrderDetailActivity2::class.java, next).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_order_status).text.isNotEmpty() }
    }

    @Test
    fun aMessageSentInAChatIsListedByTheConversations() {
        val activity = chat("u2", "华东汽贸")
        val chatLayout = activity.findViewById<ChatLayout>(R.id.chat_layout)
        // The chat opens with one message already listed, and u1's conversation with u2 has
        // nothing unread.
        waitFor { chatLayout.messageList.childCount == 1 }
        assertEquals(0, unread("u1", "u2"))
        // Sending from this screen makes u1 the sender. The new row is prefixed "我：", and the
        // counter that reads 1 afterwards is u2's conversation with u1.
        chatLayout.inputLayout.inputText.setText("还有白色的吗")
        chatLayout.inputLayout.sendButton.performClick()
        waitFor { chatLayout.messageList.childCount == 2 }
        assertEquals("我：还有白色的吗", (chatLayout.messageList.getChildAt(1) as TextView).text.toString())
        assertEquals(1, unread("u2", "u1"))

        // A fresh ConversationActivity must list that conversation as its one row, containing the
        // text just sent. Tapping the row reopens the chat with the peer's id and name.
        val conversations = Robolectric.buildActivity(ConversationActivity::class.java).setup().get()
        val list = conversations.findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        waitFor { layout(list); list.childCount == 1 }
        assertTrue((list.getChildAt(0) as TextView).text.contains("还有白色的吗"))
        list.getChildAt(0).performClick()
        val next = shadowOf(conversations).nextStartedActivity
        assertEquals("u2", next.getStringExtra("id"))
        assertEquals("华东汽贸", next.getStringExtra("name"))
    }

    @Test
    fun aChatWithoutAPeerClosesAtOnce() {
        // With an empty peer id the activity is already finishing by the time setup() returns.
        assertTrue(chat("", "nobody").isFinishing)
    }

    @Test
    fun theBackendRefusesAnEmptyMessage() {
        // Calls the backend directly with the dealer token. The text holds only spaces, so the
        // answer is 400 and the message list keeps its single entry.
        val (code, _) = TestApp.backend.handle("POST", "im/send", emptyMap(), """{"peer":"u2","peerName":"x","text":"  "}""", "dealer-token")
        assertEquals(400, code)
        assertEquals(1, store.getAsJsonArray("im_messages").size())
    }

    @Test
    fun theLiveHostCardOpensAChatWithTheRoom() {
        // A bare FragmentActivity is enough to host the dialog. The first idle() commits the show
        // transaction so requireView() has a view, and the second runs the click's work.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = LiveUserInfoDialog(LiveDetailBean("room-9", "华东汽贸"))
        dialog.show(host.supportFragmentManager, "info")
        idle()
        dialog.requireView().findViewById<View>(R.id.btn_chat).performClick()
        idle()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(ChatUserActivity::class.java.name, next.component!!.className)
        // The room id given to LiveDetailBean becomes the chat's "id" extra.
        assertEquals("room-9", next.getStringExtra("id"))
        // Either state passes: the dialog may still be leaving when this runs, or already gone
        // from its fragment manager.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }
}
