/*
 * Stand-in backend (see Backend.kt): group buying. A dealer starts a group buy from one of their
 * cars ("cars"); it waits for review (WAITING_AUDIT) and, once ACTIVE, runs from its start to its
 * end time. Other dealers sign up by paying a fee ("group_sign_ups", UNPAID until the payment is
 * done); a paid sign-up makes a group order ("group_orders", SIGN_UP). When the group buy has ended
 * the buyer confirms the order (WAIT_BUYER_CONFIRM_SIGN_UP -> doUnifiedGroupOrder).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object GroupRoutes {
    private const val GROUPS = "group_buys"
    private const val SIGN_UPS = "group_sign_ups"
    private const val ORDERS = "group_orders"

    private val CAR_FIELDS = listOf(
        "data_brand_name", "data_series_name", "data_model_name", "data_source_region", "data_external_color",
        "data_interior_color", "data_cover_image_url", "data_image_list", "data_guide_price", "data_model_param_item",
        "data_price_prefix", "data_price_postfix", "data_payment_type", "data_formalities_comment",
        "data_order_formalities_comment_list", "data_frz_formalities_price_rate_list", "data_frz_formalities_price_rate"
    )

    fun register(b: Backend) {
        b.get("group/selectCar") { call ->
            val inGroup = b.list(GROUPS).map { it.asJsonObject }.filter { it.s("data_status") != "ENDED" }.map { it.s("data_car_id") }
            b.page(b.list("cars").map { it.asJsonObject }
                .filter { it.s("data_dealer_id") == userId(call) && it.s("data_id") !in inGroup }
                .map { mapOf("id" to it.s("data_id"), "car" to it) }, call)
        }
        b.get("group/allGroupList") { call ->
            val type = call.q("type")
            b.page(b.list(GROUPS).map { it.asJsonObject }
                .filter { it.s("data_status") == "ACTIVE" && (type == null || dateStatus(it) == type) }
                .map { row(b, it, call) }, call)
        }
        b.get("group/myGroupList") { call ->
            b.page(b.list(GROUPS).map { it.asJsonObject }.filter { it.s("data_dealer_id") == userId(call) }.map { row(b, it, call) }, call)
        }
        b.get("group/groupHistory") { call ->
            val joined = paidSignUps(b).filter { it.s("data_user_id") == userId(call) }.map { it.s("data_group_id") }
            b.page(b.list(GROUPS).map { it.asJsonObject }.filter { it.s("data_id") in joined }.map { row(b, it, call) }, call)
        }
        b.get("group/carInfo") { call ->
            val group = b.find(GROUPS, "data_id", call.need("id"))
            if (group.s("data_status") != "ACTIVE" && group.s("data_dealer_id") != userId(call)) {
                throw BackendError(404, "团购不存在")
            }
            row(b, group, call)
        }
        b.get("group/saveCar") { call -> ownGroup(b, call, call.need("id")) }
        b.post("group/saveCar") { call -> saveGroup(b, call) }

        b.post("groupOrder/paySignUpFee") { call -> paySignUpFee(b, call) }
        b.get("groupOrder/querySignUpFee") { call ->
            val signUp = b.find(SIGN_UPS, "data_out_trade_no", call.need("outTradeNo"))
            if (signUp.s("data_user_id") != userId(call)) throw BackendError(404, "记录不存在")
            mapOf("data_payment_out_trade_no" to if (signUp.s("data_status") == "PAID") orderOf(b, signUp).s("data_out_trade_no") else "")
        }
        b.get("groupOrder/list") { call -> orderList(b, call) }
        b.post("groupOrder/showPrice") { call ->
            val order = order(b, call.need("outTradeNo"))
            if (order.s("data_seller_id") != userId(call)) throw BackendError(403, "只有卖家可以显示价格")
            order.addProperty("data_is_price_hide", "0")
            null
        }
        b.get("groupOrder/doUnifiedGroupOrderInfo") { call ->
            val order = buyerOrder(b, call, call.need("outTradeNo"))
            val group = b.find(GROUPS, "data_id", order.s("data_group_id"))
            row(b, group, call).apply {
                addProperty("data_id", group.s("data_car_id"))
                addProperty("data_is_pay", if (order.s("data_trade_order_status") == "WAIT_BUYER_CONFIRM_SIGN_UP") "1" else "0")
                fill(this, SHOW_STRINGS, SHOW_LISTS)
            }
        }
        b.post("groupOrder/doUnifiedGroupOrder") { call -> confirmOrder(b, call) }
    }

    private fun saveGroup(b: Backend, call: Call): Any? {
        val price = call.need("price").toBigDecimalOrNull()
        val earnest = call.need("earnest").toBigDecimalOrNull()
        val amount = call.need("carAmount").toIntOrNull()
        if (price == null || price.signum() <= 0) throw BackendError(400, "团购价格不正确")
        if (earnest == null || earnest.signum() < 0) throw BackendError(400, "报名费不正确")
        if (amount == null || amount <= 0) throw BackendError(400, "库存数量不正确")
        val start = parse(call.need("startTime") + " 00:00:00") ?: throw BackendError(400, "开始时间格式不正确")
        val end = parse(call.need("endTime") + " 23:59:59") ?: throw BackendError(400, "结束时间格式不正确")
        if (!end.after(start)) throw BackendError(400, "结束时间须晚于开始时间")
        val id = call.b("id")
        val group = if (id != null) {
            ownGroup(b, call, id).also {
                if (it.s("data_status") != "AUDIT_REJECTED") throw BackendError(400, "只有审核失败的团购可以重新提交")
            }
        } else {
            val car = b.find("cars", "data_id", call.need("carId"))
            if (car.s("data_dealer_id") != userId(call)) throw BackendError(403, "只能用自己的车源发起团购")
            if (b.list(GROUPS).any { it.asJsonObject.s("data_car_id") == car.s("data_id") && it.asJsonObject.s("data_status") != "ENDED" }) {
                throw BackendError(400, "该车源已在团购中")
            }
            JsonObject().also { g ->
                g.addProperty("data_id", "GB" + (b.list(GROUPS).size() + 1001))
                g.addProperty("data_car_id", car.s("data_id"))
                g.addProperty("data_dealer_id", userId(call))
                CAR_FIELDS.forEach { f -> car.get(f)?.let { g.add(f, it) } }
                g.addProperty("data_created_time", format(Date()))
                b.list(GROUPS).add(g)
            }
        }
        group.addProperty("data_price", price.toPlainString())
        group.addProperty("data_earnest", earnest.toPlainString())
        group.addProperty("data_car_amount", amount.toString())
        group.addProperty("data_start_time", format(start))
        group.addProperty("data_end_time", format(end))
        group.addProperty("data_is_price_hide", if (call.b("isPriceHide") == "1") "1" else "0")
        group.addProperty("data_remark", call.b("remark").orEmpty())
        group.addProperty("data_status", "WAITING_AUDIT")
        group.addProperty("data_failed_reason", "")
        return null
    }

    private fun paySignUpFee(b: Backend, call: Call): Any {
        val payType = call.need("payType")
        if (payType != "WEIXIN" && payType != "ALIPAY") throw BackendError(400, "不支持的支付方式")
        val group = b.find(GROUPS, "data_id", call.need("id"))
        if (group.s("data_status") != "ACTIVE" || dateStatus(group) != "STARTING") throw BackendError(400, "团购不在报名时间内")
        if (group.s("data_dealer_id") == userId(call)) throw BackendError(400, "不能报名自己发起的团购")
        if (paidSignUps(b).any { it.s("data_group_id") == group.s("data_id") && it.s("data_user_id") == userId(call) }) {
            throw BackendError(400, "您已报名该团购")
        }
        val no = "GS" + (b.list(SIGN_UPS).size() + 1001)
        b.list(SIGN_UPS).add(JsonObject().apply {
            addProperty("data_out_trade_no", no)
            addProperty("data_group_id", group.s("data_id"))
            addProperty("data_user_id", userId(call))
            addProperty("data_pay_type", payType)
            addProperty("data_amount", group.s("data_earnest"))
            addProperty("data_status", "UNPAID")
        })
        // This stub builds the WeChat Pay parameters as fixed text from the trade number. WeChat
        // Pay itself issues the prepay id, and the app pay call needs a sign computed over these
        // fields with the merchant key. None of these values is issued or signed that way.
        return if (payType == "WEIXIN") {
            mapOf(
                "data_out_trade_no" to no, "data_openID" to "wx-app", "data_noncestr" to no.reversed(),
                "data_package" to "Sign=WXPay", "data_partnerId" to "partner", "data_prepay_id" to "prepay-$no",
                "data_time_stamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to "sign-$no"
            )
        } else {
            // This stub's Alipay order info is a bare query string with no sign. Alipay's app pay
            // expects an order string that the merchant has signed.
            mapOf("data_out_trade_no" to no, "data_order_info" to "out_trade_no=$no&total_amount=${group.s("data_earnest")}")
        }
    }

    /** The group order of a paid sign-up, made on first use. */
    private fun orderOf(b: Backend, signUp: JsonObject): JsonObject {
        b.list(ORDERS).map { it.asJsonObject }.firstOrNull { it.s("data_sign_up_no") == signUp.s("data_out_trade_no") }?.let { return it }
        val group = b.find(GROUPS, "data_id", signUp.s("data_group_id"))
        val order = JsonObject()
        OrderFields.forEach { order.addProperty(it, "") }
        CAR_FIELDS.forEach { f -> group.get(f)?.takeIf { it.isJsonPrimitive }?.let { order.add(f, it) } }
        order.addProperty("data_out_trade_no", "GO" + (b.list(ORDERS).size() + 1001))
        order.addProperty("data_sign_up_no", signUp.s("data_out_trade_no"))
        order.addProperty("data_group_id", group.s("data_id"))
        order.addProperty("data_buyer_id", signUp.s("data_user_id"))
        order.addProperty("data_seller_id", group.s("data_dealer_id"))
        order.addProperty("data_title", listOf("data_brand_name", "data_series_name", "data_model_name").joinToString(" ") { group.s(it) })
        order.addProperty("data_price", group.s("data_price"))
        order.addProperty("data_is_price_hide", group.s("data_is_price_hide"))
        order.addProperty("data_earnest", group.s("data_earnest"))
        order.addProperty("data_trade_order_status", "SIGN_UP")
        order.addProperty("data_created_time", format(Date()))
        order.addProperty("data_is_update", "0")
        b.list(ORDERS).add(order)
        return order
    }

    private fun confirmOrder(b: Backend, call: Call): Any {
        val order = buyerOrder(b, call, call.need("outTradeNo"))
        if (order.s("data_trade_order_status") != "WAIT_BUYER_CONFIRM_SIGN_UP") throw BackendError(400, "团购尚未结束，不能确认订单")
        val group = b.find(GROUPS, "data_id", order.s("data_group_id"))
        val count = call.need("count").toIntOrNull() ?: throw BackendError(400, "购买数量不正确")
        val taken = b.list(ORDERS).map { it.asJsonObject }
            .filter { it.s("data_group_id") == group.s("data_id") && it.s("data_count").isNotEmpty() }.sumOf { it.s("data_count").toInt() }
        if (count < 1 || count + taken > group.s("data_car_amount").toInt()) throw BackendError(400, "库存不足")
        val method = call.need("orderPaymentMethod")
        if (method == "JZB") {
            listOf("pickLocationCityId", "formalitiesComment", "frzFormalitiesPriceRate").forEach { call.need(it) }
        }
        order.addProperty("data_count", count.toString())
        order.addProperty("data_order_payment_method", method)
        order.addProperty("data_pick_location_city_id", call.b("pickLocationCityId").orEmpty())
        order.addProperty("data_formalities_comment", call.b("formalitiesComment").orEmpty())
        order.addProperty("data_frz_formalities_price_rate", call.b("frzFormalitiesPriceRate").orEmpty())
        order.addProperty("data_order_remark", call.b("orderRemark").orEmpty())
        order.addProperty("data_trade_order_status", if (method == "JZB") "WAIT_PAY_EARNEST" else "DOUNIFIED")
        return mapOf("data_out_trade_no" to order.s("data_out_trade_no"), "data_trade_order_status" to order.s("data_trade_order_status"))
    }

    private fun orderList(b: Backend, call: Call): Any {
        val me = userId(call)
        val words = call.q("keywords")
        val day = call.q("createdTime")
        val rows = orders(b).filter { o ->
            val mine = o.s("data_buyer_id") == me || o.s("data_seller_id") == me
            mine && when (call.q("type")) {
                "2" -> o.s("data_trade_order_status") in listOf("SIGN_UP", "WAIT_BUYER_CONFIRM_SIGN_UP")
                "3" -> o.s("data_buyer_id") == me
                "4" -> o.s("data_seller_id") == me
                "5" -> o.s("data_trade_order_status") == "SUCCESS" && o.s("data_is_comments").isEmpty()
                else -> true
            } && (words == null || o.s("data_title").contains(words, true) || o.s("data_out_trade_no").contains(words))
                && (day == null || o.s("data_created_time").startsWith(day))
        }.map { o ->
            o.deepCopy().apply {
                addProperty("data_view_user_type", if (o.s("data_seller_id") == me) "1" else "2")
                addProperty("data_title", OrderRoutes.STATUS_TITLES[o.s("data_trade_order_status")] ?: o.s("data_trade_order_status"))
            }
        }
        return b.page(rows.reversed(), call)
    }

    /** The group orders, those whose group buy has ended moved on to the buyer's confirmation. */
    private fun orders(b: Backend): List<JsonObject> {
        val orders = b.list(ORDERS).map { it.asJsonObject }
        orders.filter { it.s("data_trade_order_status") == "SIGN_UP" }.forEach { o ->
            if (dateStatus(b.find(GROUPS, "data_id", o.s("data_group_id"))) == "ENDING") {
                o.addProperty("data_trade_order_status", "WAIT_BUYER_CONFIRM_SIGN_UP")
            }
        }
        return orders
    }

    private fun order(b: Backend, no: String): JsonObject =
        orders(b).firstOrNull { it.s("data_out_trade_no") == no } ?: throw BackendError(404, "订单不存在")

    private fun buyerOrder(b: Backend, call: Call, no: String): JsonObject =
        order(b, no).also { if (it.s("data_buyer_id") != userId(call)) throw BackendError(404, "订单不存在") }

    private fun ownGroup(b: Backend, call: Call, id: String): JsonObject =
        b.find(GROUPS, "data_id", id).also { if (it.s("data_dealer_id") != userId(call)) throw BackendError(404, "团购不存在") }

    private fun paidSignUps(b: Backend) = b.list(SIGN_UPS).map { it.asJsonObject }.filter { it.s("data_status") == "PAID" }

    /** A group buy as the caller sees it: sign-up count, whether they signed up, the dealer's shop. */
    private fun row(b: Backend, group: JsonObject, call: Call): JsonObject {
        val signUps = paidSignUps(b).filter { it.s("data_group_id") == group.s("data_id") }
        val dealer = b.list("users").map { it.asJsonObject }.firstOrNull { it.s("data_user_id") == group.s("data_dealer_id") }
        return group.deepCopy().apply {
            addProperty("data_join_group_count", signUps.size.toString())
            addProperty("data_is_sign_up", if (signUps.any { it.s("data_user_id") == userId(call) }) "1" else "0")
            addProperty("data_dealer_name", dealer?.s("data_dealer_name").orEmpty())
            addProperty("data_dealer_cover_image_url", dealer?.s("data_user_avatar").orEmpty())
            addProperty("data_auth", dealer?.s("data_auth").orEmpty())
            addProperty("data_is_exhibition_hall", dealer?.s("data_is_exhibition_hall").orEmpty())
            fill(this, DETAIL_STRINGS, DETAIL_LISTS)
        }
    }

    /** PREPARE before the start, STARTING until the end, ENDING after it. */
    private fun dateStatus(group: JsonObject): String {
        val now = Date()
        return when {
            parse(group.s("data_start_time"))?.after(now) != false -> "PREPARE"
            parse(group.s("data_end_time"))?.before(now) != false -> "ENDING"
            else -> "STARTING"
        }
    }

    private fun userId(call: Call): String = call.user.s("data_user_id")

    private fun JsonObject.s(name: String): String =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun format(date: Date) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)

    private fun parse(text: String): Date? = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).apply { isLenient = false }.parse(text)
    } catch (e: Exception) {
        null
    }

    /** Adds the fields the app's models can't be without: "" or []. */
    private fun fill(o: JsonObject, strings: String, lists: String) {
        strings.split(" ").forEach { if (!o.has(it) || o.get(it).isJsonNull) o.addProperty(it, "") }
        lists.split(" ").forEach { if (!o.has(it) || o.get(it).isJsonNull) o.add(it, JsonArray()) }
    }

    /** GroupBuyingCarDetail (group/carInfo). */
    private const val DETAIL_STRINGS = "data_is_exhibition_hall data_high_percent data_series_name data_shop_type " +
        "data_source_region data_car_amount data_price_prefix data_cover_image_url data_brand_name data_remark " +
        "data_external_color data_auth data_end_time data_id data_model_name data_formalities_comment " +
        "data_dealer_cover_image_url data_status data_dealer_id data_interior_color data_model_param_item " +
        "data_price_postfix data_failed_reason data_price data_dealer_name data_is_jzb data_dealer_deal_amount " +
        "data_start_time data_video_url data_join_group_count data_is_price_hide data_is_sign_up"
    private const val DETAIL_LISTS = "data_order_formalities_comment_list data_frz_formalities_price_rate_list data_image_list"

    /** CarDetailShow (groupOrder/doUnifiedGroupOrderInfo). */
    private const val SHOW_STRINGS = "data_copy_car_source_id data_model_id data_emission_standard data_sales_status " +
        "data_date_in_production data_is_contrast data_is_collect data_share_image_url data_share_content " +
        "data_is_show_port_car_list data_port_price data_collection_account data_collection_bank " +
        "data_collection_company data_payment_type data_sales_city data_car_location data_comment " +
        "data_frz_formalities_price_rate data_buyer_pay_earnest"
    private const val SHOW_LISTS = "data_business_phone_list"

    /** The fields of an order row (OrderBean2) that a group order starts empty. */
    private val OrderFields = listOf(
        "data_buy_contact_phone", "data_customer_service_phone", "data_operator_contact_phone", "data_sales_contact_phone",
        "data_sales_contract_image_url", "data_car_invoice_image_url", "data_formalities_express_company",
        "data_formalities_express_no", "data_vin_number", "data_order_payment_method", "data_pay_receipt_url",
        "data_buyer_pay_earnest", "data_logistics_fees", "data_unfrozen_balance_price", "data_unfrozen_price",
        "data_estimated_time_of_arrival", "data_is_comments", "data_is_show_reward", "data_is_show_added_value",
        "data_car_type", "data_car_amount", "data_business_license_url"
    )
}
