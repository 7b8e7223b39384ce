/*
 * Stand-in for the chat UI kit (com.tencent.qcloud.tim.uikit, TUIKit), not served by any registry,
 * and for the IM server behind it: conversations and messages are kept in the app's backend (paths under
 * im/), reached through the app's Retrofit, so the caller is the signed-in user.
 */
package com.tencent.qcloud.tim.uikit

import com.mx.base.app.RetrofitConfig
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** One message of a chat; self is true for the caller's own messages. */
class IMMessage(val sender: String = "", val text: String = "", val time: String = "", val self: Boolean = false)

/** The body of a sent message: the peer, the peer's name for the caller's conversation, the text. */
class IMSend(val peer: String, val peerName: String, val text: String)

class IMUnread(val total: Int = 0)

interface IMService {
    @GET("im/conversations")
    fun conversations(): Single<Response<List<com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo>>>

    /** The messages with one peer, oldest first; reading them marks the conversation read. */
    @GET("im/messages")
    fun messages(@Query("peer") peer: String): Single<Response<List<IMMessage>>>

    @POST("im/send")
    fun send(@Body body: IMSend): Single<Response<IMMessage>>

    @GET("im/unread")
    fun unread(): Single<Response<IMUnread>>
}

object IMStore {
    val api: IMService by lazy { RetrofitConfig.retrofit!!.create(IMService::class.java) }

    fun <T> Single<Response<T>>.body(): Single<T> = map { it.body() ?: throw IllegalStateException("IM error ${it.code()}") }
}
