package com.melrinix.marketing.app

import com.melrinix.marketing.model.User
import com.melrinix.marketing.net.Api
import com.mx.base.net.parseHttp
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The signed-in dealer. Sign-in is not part of this app: the token is the setting
 * "marketing.token", and the user is what the backend answers for it.
 */
object AppHolder {
    val token: String get() = System.getProperty("marketing.token") ?: "dealer-token"

    private val userSubject = BehaviorSubject.create<User>()

    val user: User? get() = userSubject.value

    val dealerId: String get() = user?.data_user_id.orEmpty()

    fun observeUserInfo(): Observable<User> = userSubject.hide()

    fun refreshUserInfo() {
        Api.getUserInfo().parseHttp().subscribe({ userSubject.onNext(it) }, {})
    }
}
