package com.melrinix.marketing.ui.banner

import android.net.Uri
import com.melrinix.marketing.ui.web.SimpleWebActivity

/** A web page of the backend (extra "key_uri"), for banners, news and function icons. */
class BannerDetailActivity : SimpleWebActivity() {
    override fun pageUrl(): String = intent.getParcelableExtra<Uri>("key_uri")?.toString().orEmpty()
}
