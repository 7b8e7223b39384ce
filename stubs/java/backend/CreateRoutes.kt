/*
 * Stand-in backend (see Backend.kt): publishing, editing and copying a car (store "cars"), the
 * form's option lists ("create_constants", "car_models", "sale_provinces"), a car's running costs,
 * and picture uploads, which are written to a directory and answered with their URL ("uploads").
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.File
import java.util.Base64

object CreateRoutes {
    /** Where uploaded files are kept. */
    val uploadDir = File(System.getProperty("java.io.tmpdir"), "backend-uploads")

    private val carFields = listOf(
        "data_source_region", "data_brand_name", "data_brand_id", "data_series_name", "data_series_id",
        "data_model_name", "data_model_id", "data_guide_price_full", "data_external_color", "data_interior_color",
        "data_price", "data_price_type", "data_price_type_value", "data_car_validity", "data_sales_status",
        "data_car_location", "data_sales_city", "data_formalities_comment", "data_emission_standard",
        "data_model_param_item", "data_remark", "data_comment", "data_buyer_pay_earnest",
        "data_frz_formalities_price_rate", "data_is_special_car", "data_payment_type", "data_cover_image_url"
    )
    private val costFields = listOf(
        "data_exhibition_hall_name", "data_exhibition_hall_cost", "data_warehouse_name", "data_warehouse_cost",
        "data_financial_cost", "data_financial_start_time", "data_financial_end_time", "data_service_fee"
    )



    /** The caller's own car, or 404/403. */
    private fun ownCar(b: Backend, call: Call, id: String): JsonObject {
        val car = b.find("cars", "data_id", id)
        if (car.s("data_dealer_id") != call.user.s("data_user_id")) throw BackendError(403, "无权操作该车源")
        return car
    }

    fun register(b: Backend) {
        b.get("car/createConstants") { b.store.get("create_constants") ?: JsonObject() }
        b.get("car/editInfo") { call -> b.find("cars", "data_id", call.need("id")) }
        b.get("car/models") { call ->
            val region = call.q("region")
            b.list("car_models").map { it.asJsonObject }.filter { m ->
                region == null || m.getAsJsonArray("data_region_list")?.any { it.asString == region } != false
            }
        }
        b.get("car/saleCity") { b.list("sale_provinces") }
        b.post("car/create") { call -> saveCar(b, call) }
        b.post("car/createAbroad") { call -> saveCar(b, call) }
        b.post("car/saveCost") { call ->
            val car = ownCar(b, call, call.need("data_car_id"))
            val cost = JsonObject()
            costFields.forEach { cost.addProperty(it, call.b(it) ?: "") }
            costFields.filter { it.endsWith("_cost") || it == "data_service_fee" }.forEach {
                val v = cost.s(it)
                if (v.isNotEmpty() && (v.toDoubleOrNull() ?: -1.0) < 0) throw BackendError(400, "成本金额不正确")
            }
            car.add("data_cost", cost)
            null
        }
        b.get("car/cost") { call -> ownCar(b, call, call.need("id")).get("data_cost") ?: JsonObject() }
        b.post("upload/image") { call ->
            val name = call.need("data_file_name").substringAfterLast('/')
            val bytes = try {
                Base64.getDecoder().decode(call.need("data_file_content"))
            } catch (e: IllegalArgumentException) {
                throw BackendError(400, "文件内容不正确")
            }
            if (bytes.isEmpty()) throw BackendError(400, "文件为空")
            uploadDir.mkdirs()
            val file = File(uploadDir, "${System.nanoTime()}_$name")
            file.writeBytes(bytes)
            val url = file.toURI().toString()
            b.list("uploads").add(JsonObject().apply {
                addProperty("data_url", url)
                addProperty("data_user_id", call.user.s("data_user_id"))
                addProperty("data_size", bytes.size)
            })
            mapOf("data_url" to url)
        }
    }

    /** A new car (also a copy), or the caller's car named by data_id updated in place. */
    private fun saveCar(b: Backend, call: Call): Any {
        val body = call.body.asJsonObject
        for (need in listOf("data_source_region", "data_model_id", "data_price", "data_payment_type")) {
            if (call.b(need).isNullOrEmpty()) throw BackendError(400, "缺少参数$need")
        }
        if ((call.b("data_price")!!.toDoubleOrNull() ?: 0.0) <= 0) throw BackendError(400, "报价不正确")
        val images = body.get("data_image_list")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        if (images.size() == 0) throw BackendError(400, "请上传车辆图片")
        val editId = call.b("data_id")
        val car = if (editId != null) ownCar(b, call, editId) else JsonObject().also { car ->
            car.addProperty("data_id", "c" + System.currentTimeMillis() + b.list("cars").size())
            car.addProperty("data_dealer_id", call.user.s("data_user_id"))
            car.addProperty("data_dealer_name", call.user.s("data_dealer_name"))
            car.addProperty("data_dealer_cover_image_url", call.user.s("data_user_avatar"))
            car.addProperty("data_copy_car_source_id", call.b("data_copy_car_source_id") ?: "")
            car.addProperty("data_created_time", now())
            car.addProperty("data_status", "ON_SALE")
            car.addProperty("data_is_pay", "1")
            car.addProperty("data_car_amount", "1")
            car.addProperty("data_price_prefix", "")
            car.addProperty("data_price_postfix", "万")
            call.b("data_copy_car_source_id")?.let { b.find("cars", "data_id", it) }
            b.list("cars").add(car)
        }
        carFields.forEach { key -> call.b(key)?.let { car.addProperty(key, it) } }
        car.add("data_image_list", images.deepCopy())
        if (car.s("data_cover_image_url").isEmpty()) car.add("data_cover_image_url", images[0] as JsonElement)
        car.addProperty("data_guide_price", car.s("data_guide_price_full"))
        return mapOf("data_id" to car.s("data_id"), "isSuccess" to true, "info" to "发布成功")
    }
}
