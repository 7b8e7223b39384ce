package com.melrinix.marketing.ui.order

import android.content.Context
import com.melrinix.marketing.ui.web.SimpleWebActivity
import org.jetbrains.anko.startActivity

/** Shows an issued invoice (its file url) as a web page. */
class InvoiceViewActivity : SimpleWebActivity() {

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity<InvoiceViewActivity>("url" to url, "title" to "查看发票")
        }
    }
}
