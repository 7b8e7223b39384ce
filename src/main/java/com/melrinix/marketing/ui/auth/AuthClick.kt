package com.melrinix.marketing.ui.auth

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.app.AppHolder
import com.mx.base.ext.click
import com.uber.autodispose.ScopeProvider

/** Clicks that need the signed-in dealer: without one they only ask to sign in. */
fun View.authClick(scope: ScopeProvider, block: () -> Unit) {
    click(scope) { runSignedIn(block) }
}

fun View.setOnAuthClickListener(block: () -> Unit) {
    setOnClickListener { runSignedIn(block) }
}

private fun runSignedIn(block: () -> Unit) {
    if (AppHolder.user == null) {
        ToastUtils.showShort("请先登录")
    } else {
        block()
    }
}
