/*
 * Stand-in backend (see Backend.kt): the web pages that the app opens in its web view, asked for
 * without a token and answered as plain HTML. The news detail (operation/newsDetail?id=) shows the
 * article of "home", an issued invoice (invoice/<number>.pdf) its number, title and amount, and
 * the other pages (agreements, activities, tools: "web_pages", path -> title) their title.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object PageRoutes {
    /** The page at path, null when there is none. */
    fun page(b: Backend, path: String, query: Map<String, String>): String? = when {
        path == "operation/newsDetail" -> b.store.getAsJsonObject("home").getAsJsonArray("data_article_list")
            .map { it.asJsonObject }.firstOrNull { it.s("data_id") == query["id"] }
            ?.let { html(it.s("data_title"), it.s("data_article_type"), it.s("data_created_time"), it.s("data_view_count_description")) }
        path.startsWith("invoice/") && path.endsWith(".pdf") -> invoice(b, path.removePrefix("invoice/").removeSuffix(".pdf"))
        else -> b.store.getAsJsonObject("web_pages")?.get(path)?.asString?.let { html(it) }
    }

    /** An issued invoice: a fee's (new orders, in yuan) or an old order's (its service fee). */
    private fun invoice(b: Backend, number: String): String? {
        fun JsonObject.issued(list: String, key: String) = (getAsJsonArray(list) ?: JsonArray()).any { it.asJsonObject.s(key) == number }
        val fee = (b.list("orders") + b.list("group_orders")).flatMap { it.asJsonObject.getAsJsonArray("pay_records") ?: JsonArray() }
            .map { it.asJsonObject }.firstOrNull { it.issued("invoice_url_list", "data_fphm") }
        if (fee != null) return html("发票", "发票号码：$number", "发票抬头：${fee.s("invoice_head")}", "金额：${fee.s("data_price")}")
        val old = b.list("old_orders").map { it.asJsonObject }.firstOrNull { it.issued("invoice_list", "fphm") } ?: return null
        return html("发票", "发票号码：$number", "发票抬头：${old.s("data_invoice_buyername")}", "金额：${old.s("data_earnest")}")
    }

    private fun html(title: String, vararg lines: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>" +
            lines.joinToString("") { "<p>$it</p>" } + "</body></html>"
}
