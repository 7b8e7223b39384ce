package com.melrinix.marketing.ui.banner

import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.melrinix.marketing.R
import com.mx.base.ui.BaseActivity

/** A web page of the backend (extra "key_uri"), for banners, news and function icons. */
class BannerDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_banner_detail

    override fun getToolbarTitle(): String = ""

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
    }

    override fun initData() {
        val uri = intent.getParcelableExtra<Uri>("key_uri") ?: return finish()
        findViewById<WebView>(R.id.webView).loadUrl(uri.toString())
    }
}
