/*
 * Stand-in backend (see Backend.kt): the home page and the signed-in user.
 */
package backend

object HomeRoutes {
    fun register(b: Backend) {
        b.get("user/info") { it.user }
        b.get("home/index") { b.store.get("home") }
        b.get("home/marquee") { b.store.get("marquee") }
        b.get("car/search") { call ->
            val words = call.q("keywords").orEmpty()
            b.list("cars").filter { car ->
                val o = car.asJsonObject
                listOf("data_brand_name", "data_series_name", "data_model_name").any { o.get(it)?.asString.orEmpty().contains(words, true) }
            }
        }
        b.get("home/source") { mapOf("data_list" to b.list("cars").filter { car -> car.asJsonObject.get("data_is_home")?.asString == "1" }) }
    }
}
