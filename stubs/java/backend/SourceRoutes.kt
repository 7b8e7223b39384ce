/*
 * Stand-in backend (see Backend.kt): a car's page, ordering a normal car, its pickup cities, and the
 * order notices. Cars are the store's "cars", orders go to "orders", notices to "order_messages";
 * the pickup cities are "pick_cities".
 */
package backend

import com.google.gson.JsonObject

object SourceRoutes {


    fun register(b: Backend) {
        b.get("source/pickCityList") { b.list("pick_cities") }

        b.get("source/carDetailShow") { call -> detail(b.find("cars", "data_id", call.need("id"))) }

        b.post("source/createOrder2") { call ->
            val me = call.user.s("data_user_id")
            val car = b.find("cars", "data_id", call.need("carId"))
            if (car.s("data_is_pay") != "1") throw BackendError(400, "该车源暂不支持下单")
            if (car.s("data_dealer_id") == me) throw BackendError(400, "不能购买自己的车源")
            val count = call.need("count").toIntOrNull()?.takeIf { it > 0 } ?: throw BackendError(400, "购买数量不正确")
            val stock = car.s("data_car_amount").toIntOrNull()
            if (stock != null && count > stock) throw BackendError(400, "库存不足")
            val method = call.need("orderPaymentMethod")
            if (method != "JZB" && method != "OTHER") throw BackendError(400, "支付方式不正确")
            if (method == "JZB") {
                call.need("pickLocationCityId")
                call.need("formalitiesComment")
                call.need("frzFormalitiesPriceRate")
            }
            val seller = b.list("users").map { it.asJsonObject }.firstOrNull { it.s("data_user_id") == car.s("data_dealer_id") }
            val no = "NO" + System.currentTimeMillis() + b.list("orders").size()
            val order = JsonObject().apply {
                addProperty("data_out_trade_no", no)
                addProperty("data_trade_order_status", "DOUNIFIED")
                addProperty("data_car_type", "SOURCE")
                addProperty("data_car_id", car.s("data_id"))
                addProperty("data_buy_user_id", me)
                addProperty("data_sales_user_id", car.s("data_dealer_id"))
                addProperty("data_buy_dealer_name", call.user.s("data_dealer_name"))
                addProperty("data_buy_contact_name", call.user.s("data_dealer_contact_name"))
                addProperty("data_buy_contact_phone", call.user.s("data_dealer_contact_phone"))
                addProperty("data_sales_dealer_name", car.s("data_dealer_name"))
                addProperty("data_sales_contact_name", seller?.s("data_dealer_contact_name") ?: "")
                addProperty("data_sales_contact_phone", seller?.s("data_dealer_contact_phone") ?: "")
                addProperty("data_order_payment_method", method)
                addProperty("data_order_payment_method_cn", if (method == "JZB") "见证宝支付" else "线下交易")
                addProperty("data_pick_location_city_id", call.b("pickLocationCityId") ?: "")
                addProperty("data_formalities_comment", call.b("formalitiesComment") ?: "")
                addProperty("data_frz_formalities_price_rate", call.b("frzFormalitiesPriceRate") ?: "")
                addProperty("data_order_remark", call.b("orderRemark") ?: "")
                addProperty("data_car_amount", count.toString())
                addProperty("data_created_time", now())
                listOf(
                    "data_brand_name", "data_series_name", "data_model_name", "data_price", "data_price_prefix",
                    "data_price_postfix", "data_source_region", "data_external_color", "data_interior_color",
                    "data_model_param_item", "data_cover_image_url"
                ).forEach { addProperty(it, car.s(it)) }
                // The car holds the buyer's earnest in 元 (its page shows it as 万元), an order in 万.
                addProperty("data_buyer_pay_earnest", car.s("data_buyer_pay_earnest").toBigDecimalOrNull()?.movePointLeft(4)?.stripTrailingZeros()?.toPlainString() ?: "")
            }
            b.list("orders").add(order)
            notice(b, order, me, "订单已提交，等待卖家确认")
            notice(b, order, car.s("data_dealer_id"), "您有新的订单，请确认订单信息")
            mapOf("data_out_trade_no" to no, "data_trade_order_status" to "DOUNIFIED")
        }

        b.get("message/orderList") { call ->
            val me = call.user.s("data_user_id")
            b.page(b.list("order_messages").map { it.asJsonObject }.filter { it.s("data_user_id") == me }.reversed(), call)
        }
    }

    private val detailTexts = listOf(
        "data_id", "data_copy_car_source_id", "data_is_pay", "data_price", "data_brand_name", "data_series_name",
        "data_model_name", "data_model_id", "data_source_region", "data_external_color", "data_interior_color",
        "data_cover_image_url", "data_dealer_id", "data_emission_standard", "data_sales_status",
        "data_date_in_production", "data_model_param_item", "data_is_contrast", "data_is_collect",
        "data_share_image_url", "data_share_content", "data_dealer_cover_image_url", "data_dealer_name",
        "data_dealer_deal_amount", "data_shop_type", "data_high_percent", "data_formalities_comment", "data_status",
        "data_price_postfix", "data_price_prefix", "data_remark", "data_is_show_port_car_list", "data_port_price",
        "data_collection_account", "data_collection_bank", "data_collection_company", "data_payment_type",
        "data_sales_city", "data_car_location", "data_comment", "data_frz_formalities_price_rate",
        "data_buyer_pay_earnest", "data_car_amount"
    )
    private val detailLists = listOf(
        "data_image_list", "data_business_phone_list", "data_order_formalities_comment_list",
        "data_frz_formalities_price_rate_list"
    )

    /** A car as its page shows it: every field of the page is answered, an absent one empty. */
    private fun detail(car: JsonObject): JsonObject = car.deepCopy().apply {
        detailTexts.filter { get(it) == null || get(it).isJsonNull }.forEach { addProperty(it, "") }
        detailLists.filter { get(it) == null || !get(it).isJsonArray }.forEach { add(it, com.google.gson.JsonArray()) }
    }

    /** Adds an order notice for one user, newest last in the store. */
    fun notice(b: Backend, order: JsonObject, userId: String, content: String) {
        b.list("order_messages").add(JsonObject().apply {
            addProperty("data_id", "m" + (b.list("order_messages").size() + 1))
            addProperty("data_user_id", userId)
            addProperty("data_content", content)
            addProperty("data_created_time", now())
            listOf(
                "data_out_trade_no", "data_cover_image_url", "data_brand_name", "data_series_name", "data_model_name",
                "data_car_amount", "data_price", "data_price_prefix", "data_price_postfix"
            ).forEach { addProperty(it, order.s(it)) }
        })
    }
}
