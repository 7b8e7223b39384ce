package com.melrinix.marketing.ui.web

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melrinix.marketing.R
import com.mx.base.ui.BaseActivity
import org.jetbrains.anko.startActivity

/** Shows one web page (agreements, H5 pages) under a title; extras "url" and "title". */
open class SimpleWebActivity : BaseActivity() {

    companion object {
        fun start(context: Context, url: String, title: String) {
            context.startActivity<SimpleWebActivity>("url" to url, "title" to title)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_simple_web

    override fun getToolbarTitle(): String? = intent.getStringExtra("title") ?: ""

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(pageUrl())
    }

    open fun pageUrl(): String = intent.getStringExtra("url") ?: ""

    override fun initData() {
    }
}
