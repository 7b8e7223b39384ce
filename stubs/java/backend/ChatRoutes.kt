/*
 * Stand-in backend (see Backend.kt): the IM server behind the chat kit stand-in. Messages are the
 * store's "im_messages" ({from, to, text, time}); each user's conversations are "im_conversations"
 * ({owner, id = the peer, title, lastMessage, unRead, seq}).
 */
package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

object ChatRoutes {

    fun register(b: Backend) {
        fun conversations(owner: String) = b.list("im_conversations").map { it.asJsonObject }.filter { it.s("owner") == owner }

        fun conversation(owner: String, peer: String, title: String): JsonObject =
            conversations(owner).firstOrNull { it.s("id") == peer } ?: JsonObject().apply {
                addProperty("owner", owner)
                addProperty("id", peer)
                addProperty("title", title)
                addProperty("unRead", 0)
                b.list("im_conversations").add(this)
            }

        fun nameOf(userId: String): String =
            b.list("users").map { it.asJsonObject }.firstOrNull { it.s("data_user_id") == userId }?.s("data_dealer_name")
                ?.takeIf { it.isNotEmpty() } ?: userId

        fun seq(): Int = b.list("im_messages").size()

        b.get("im/conversations") { call ->
            conversations(call.user.s("data_user_id")).sortedByDescending { it.get("seq")?.asInt ?: 0 }.map {
                mapOf("id" to it.s("id"), "title" to it.s("title"), "lastMessage" to it.s("lastMessage"), "unRead" to (it.get("unRead")?.asInt ?: 0))
            }
        }

        b.get("im/messages") { call ->
            val me = call.user.s("data_user_id")
            val peer = call.need("peer")
            conversations(me).firstOrNull { it.s("id") == peer }?.addProperty("unRead", 0)
            b.list("im_messages").map { it.asJsonObject }
                .filter { (it.s("from") == me && it.s("to") == peer) || (it.s("from") == peer && it.s("to") == me) }
                .map { mapOf("sender" to nameOf(it.s("from")), "text" to it.s("text"), "time" to it.s("time"), "self" to (it.s("from") == me)) }
        }

        b.post("im/send") { call ->
            val me = call.user.s("data_user_id")
            val peer = call.need("peer")
            val text = call.need("text").trim().ifEmpty { throw BackendError(400, "消息不能为空") }
            if (peer == me) throw BackendError(400, "不能给自己发消息")
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            b.list("im_messages").add(JsonObject().apply {
                addProperty("from", me)
                addProperty("to", peer)
                addProperty("text", text)
                addProperty("time", time)
            })
            val seq = seq()
            conversation(me, peer, call.b("peerName") ?: peer).apply {
                addProperty("lastMessage", text)
                addProperty("seq", seq)
            }
            conversation(peer, me, nameOf(me)).apply {
                addProperty("lastMessage", text)
                addProperty("seq", seq)
                addProperty("unRead", (get("unRead")?.asInt ?: 0) + 1)
            }
            mapOf("sender" to nameOf(me), "text" to text, "time" to time, "self" to true)
        }

        b.get("im/unread") { call ->
            mapOf("total" to conversations(call.user.s("data_user_id")).sumOf { it.get("unRead")?.asInt ?: 0 })
        }
    }
}
