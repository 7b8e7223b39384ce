/*
 * Stand-in for the app's backend, a server that can't be had here: a small HTTP server on loopback
 * that answers the paths the app's Api interfaces call, from an in-memory store seeded from
 * /backend/seed.json. GET reads its query, POST a JSON body; an answer is the JSON of the body the
 * app expects, and a failure is an HTTP error status with {"message": ...}. The caller is the user
 * whose token is in the "token" header. Each area registers its paths in its own *Routes file.
 * The links to pages of this server in an answer (linkKeys) are absolute addresses of it; the web
 * pages themselves (PageRoutes) are answered as HTML without a token.
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

/** A field of a stored record as text, "" when absent or null. */
internal fun JsonObject.s(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

internal fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

/** The caller's user id. */
internal fun me(call: Call): String = call.user.s("data_user_id")

class BackendError(val code: Int, message: String) : Exception(message)

class Call(val query: Map<String, String>, val body: JsonElement, val user: JsonObject) {
    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun b(name: String): String? = body.takeIf { it.isJsonObject }?.asJsonObject?.get(name)
        ?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    fun need(name: String): String = q(name) ?: b(name) ?: throw BackendError(400, "缺少参数$name")
}

class Backend {
    var store: JsonObject = seed()
        private set
    private val routes = HashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null

    init {
        HomeRoutes.register(this)
        OldOrderRoutes.register(this)
        GroupRoutes.register(this)
        SourceRoutes.register(this)
        ChatRoutes.register(this)
        CreateRoutes.register(this)
        OrderRoutes.register(this)
        PayRoutes.register(this)
        AccountRoutes.register(this)
    }

    fun get(path: String, handler: (Call) -> Any?) = routes.put("GET $path", handler)
    fun post(path: String, handler: (Call) -> Any?) = routes.put("POST $path", handler)

    fun list(name: String): JsonArray = store.getAsJsonArray(name) ?: JsonArray().also { store.add(name, it) }

    fun find(name: String, key: String, value: String?): JsonObject =
        list(name).map { it.asJsonObject }.firstOrNull { it.get(key)?.asString == value }
            ?: throw BackendError(404, "记录不存在")

    /** The items of one page (page from 1) of a list. */
    fun <T> page(items: List<T>, call: Call): List<T> {
        val page = call.q("page")?.toInt() ?: 1
        val size = call.q("size")?.toInt() ?: 20
        return items.drop((page - 1) * size).take(size)
    }

    @Synchronized
    fun handle(method: String, path: String, query: Map<String, String>, body: String, token: String?, base: String = ""): Pair<Int, String> {
        return try {
            val handler = routes["$method $path"] ?: throw BackendError(404, "没有这个接口: $path")
            val user = list("users").map { it.asJsonObject }.firstOrNull { it.get("token")?.asString == token }
                ?: throw BackendError(401, "请先登录")
            val json = if (body.isBlank()) JsonNull.INSTANCE else JsonParser.parseString(body)
            val result = handler(Call(query, json, user))
            200 to (if (result == null || result == Unit) "{}" else gson.toJson(gson.toJsonTree(result).also { if (base.isNotEmpty()) absolute(it, URI(base)) }))
        } catch (e: BackendError) {
            e.code to gson.toJson(mapOf("message" to e.message))
        }
    }

    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> answer(exchange) }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() = server?.stop(0)

    /** Back to the seed data. */
    @Synchronized
    fun reset() {
        store = seed()
    }

    private fun seed(): JsonObject =
        JsonParser.parseString(Backend::class.java.getResource("/backend/seed.json")!!.readText()).asJsonObject

    private fun answer(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val body = InputStreamReader(exchange.requestBody, Charsets.UTF_8).readText()
        val path = exchange.requestURI.path.trimStart('/')
        val page = if (exchange.requestMethod == "GET") synchronized(this) { PageRoutes.page(this, path, query) } else null
        val (code, text) = if (page != null) 200 to page else handle(
            exchange.requestMethod, path, query, body,
            exchange.requestHeaders.getFirst("token"), "http://${exchange.requestHeaders.getFirst("Host")}/"
        )
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", if (page != null) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Makes the links (linkKeys) of an answer that are paths of this server absolute addresses on base. */
    private fun absolute(e: JsonElement, base: URI) {
        if (e.isJsonArray) e.asJsonArray.forEach { absolute(it, base) }
        if (e.isJsonObject) e.asJsonObject.entrySet().forEach { entry ->
            val link = entry.value.takeIf { entry.key in linkKeys && it.isJsonPrimitive }?.asString
            if (link.isNullOrEmpty()) absolute(entry.value, base) else entry.setValue(JsonPrimitive(base.resolve(link).toString()))
        }
    }

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().create()

        /** Keys of the links to web pages in the store: jump links (home), invoice files (new and old orders). */
        private val linkKeys = setOf("data_jump_url", "data_url", "url")

        /** Runs the stand-in on its own: `backend.Backend [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = Backend().start(args.firstOrNull()?.toInt() ?: 8990)
            println("backend stand-in on http://127.0.0.1:$port/")
        }
    }
}
