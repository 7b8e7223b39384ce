/*
 * Stand-in backend (see Backend.kt): orders of the new flow (store key "orders"; group orders of
 * "group_orders" are read too). Each order knows its seller (data_sales_user_id) and buyer
 * (data_buy_user_id); a user with data_is_operator "1" is the platform's operator. The caller sees an
 * order as seller ("1"), buyer ("2") or operator ("3"), its status as its title, and each action
 * moves the status as its name says, only from the status and by the party it belongs to.
 */
package backend

import com.google.gson.JsonObject

object OrderRoutes {
    private const val SELLER = "1"
    private const val BUYER = "2"
    private const val OPERATOR = "3"

    /** What each status is called on the order pages. */
    val STATUS_TITLES = mapOf(
        "SIGN_UP" to "已报名", "WAIT_BUYER_CONFIRM_SIGN_UP" to "待买家确认报名", "DOUNIFIED" to "待卖家确认订单",
        "WAIT_PAY_EARNEST" to "待买家支付订金", "WAIT_SALES_PAY_SUP_FEE" to "待卖家支付监管费",
        "WAIT_SALES_EXPORT_CAR" to "待卖家放车", "WAIT_OPERATOR_IMPORT_CAR" to "待运营商收车",
        "WAIT_PAY_BALANCE" to "待买家支付尾款", "WAIT_OPERATOR_EXPORT_CAR" to "待运营商交车",
        "WAIT_BUYER_IMPORT_CAR" to "待买家收车", "WAIT_SALES_ASK_UNFROZEN" to "待卖家申请解冻车款",
        "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS" to "待卖家上传手续", "WAIT_OPERATOR_CONFIRM_FORMALITIES" to "待运营商移交手续",
        "WAIT_BUYER_CONFIRM_FORMALITIES" to "待买家确认手续", "WAIT_SALES_ASK_UNFROZEN_BALANCE" to "待卖家申请解冻余款",
        "WAIT_BUYER_ASK_REFUND_EARNEST" to "待买家申请退回订金", "WAIT_FINANCE_AUTH_REFUND_EARNEST" to "待财务审核退回订金",
        "WAIT_SALES_ASK_SEND_BACK" to "待卖家申请运回", "WAIT_OPERATOR_CONFIRM_SEND_BACK" to "待运营商确认运回",
        "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR" to "待卖家确认收到运回车辆", "WAITING_RECEIPT" to "待上传凭证",
        "SUCCESS" to "已完成", "CANCEL" to "已取消", "CLOSED" to "已关闭"
    )

    /** The string fields of an order page; an order that lacks one shows it empty. */
    private val FIELDS = listOf(
        "data_out_trade_no", "data_trade_order_status", "data_title", "data_brand_name", "data_series_name",
        "data_model_name", "data_price", "data_price_prefix", "data_price_postfix", "data_source_region",
        "data_external_color", "data_interior_color", "data_model_param_item", "data_cover_image_url",
        "data_buy_contact_phone", "data_sales_contact_phone", "data_operator_contact_phone", "data_customer_service_phone",
        "data_sales_contract_image_url", "data_car_invoice_image_url", "data_formalities_express_company",
        "data_formalities_express_no", "data_formalities_image_url", "data_earnest", "data_order_payment_method",
        "data_order_payment_method_cn", "data_pay_receipt_url", "data_buyer_pay_earnest", "data_logistics_fees",
        "data_unfrozen_price", "data_unfrozen_balance_price", "data_is_update", "data_is_comments",
        "data_is_show_added_value", "data_added_value_type", "data_car_type", "data_car_amount", "data_final_price",
        "data_pick_up_car_user_name", "data_pick_up_car_user_phone", "data_id_card", "data_id_card_front",
        "data_id_card_back", "data_pick_location_province", "data_pick_location_city", "data_remittance_image_url",
        "data_buy_dealer_name", "data_buy_contact_name", "data_sales_dealer_name", "data_sales_contact_name",
        "data_created_time", "data_payment_time", "data_buyer_pay_earnest_time", "data_buyer_pay_balance_time",
        "data_jzb_balance_amount", "data_sales_ask_unfrozen_time", "data_sales_ask_unfrozen_balance_time",
        "data_finish_time", "data_buyer_ask_refund_time", "data_buyer_refund_success_time",
        "data_added_value_payment_time", "data_estimated_time_of_arrival", "data_formalities_comment",
        "data_frz_formalities_price_rate"
    )




    private fun isOperator(call: Call) = call.user.s("data_is_operator") == "1"

    private fun sellerOf(o: JsonObject) = o.s("data_sales_user_id").ifEmpty { o.s("data_seller_id") }

    private fun buyerOf(o: JsonObject) = o.s("data_buy_user_id").ifEmpty { o.s("data_buyer_id") }

    /** How the caller sees the order: "1" seller, "2" buyer, "3" operator, null not at all. */
    private fun roleOf(o: JsonObject, call: Call): String? = when {
        sellerOf(o) == me(call) -> SELLER
        buyerOf(o) == me(call) -> BUYER
        isOperator(call) -> OPERATOR
        else -> null
    }

    private fun allOrders(b: Backend) = (b.list("orders") + b.list("group_orders")).map { it.asJsonObject }

    private fun order(b: Backend, call: Call): JsonObject {
        val no = call.need("outTradeNo")
        val order = allOrders(b).firstOrNull { it.s("data_out_trade_no") == no } ?: throw BackendError(404, "订单不存在")
        if (roleOf(order, call) == null) throw BackendError(404, "订单不存在")
        return order
    }

    /** The order as the caller sees it. */
    private fun view(o: JsonObject, call: Call): JsonObject = o.deepCopy().apply {
        FIELDS.forEach { if (o.s(it).isEmpty()) addProperty(it, "") }
        val role = roleOf(o, call) ?: OPERATOR
        val status = o.s("data_trade_order_status")
        addProperty("data_view_user_type", role)
        addProperty("data_title", STATUS_TITLES[status] ?: status)
        // who may still review: "1" the buyer, "2" the seller
        addProperty("data_is_comments", if (!mayReview(o, role)) "" else if (role == SELLER) "2" else "1")
    }

    /** Once the order is done, each party reviews the other once. */
    private fun mayReview(o: JsonObject, role: String?): Boolean = o.s("data_trade_order_status") == "SUCCESS" &&
        when (role) {
            SELLER -> !o.has("data_seller_evaluation")
            BUYER -> !o.has("data_buyer_evaluation")
            else -> false
        }

    /** Moves the order from one of the statuses `from` to `to`, if the caller is `role`. */
    private fun move(b: Backend, call: Call, role: String, from: List<String>, to: String?, also: (JsonObject) -> Unit = {}): Any? {
        val order = order(b, call)
        if (roleOf(order, call) != role) throw BackendError(403, "无权操作此订单")
        val status = order.s("data_trade_order_status")
        if (status !in from) throw BackendError(400, "订单当前状态不能进行此操作")
        also(order)
        if (to != null) {
            order.addProperty("data_trade_order_status", to)
            if (to.startsWith("WAIT_OPERATOR_")) {
                b.list("operator_notices").add(JsonObject().apply {
                    addProperty("data_out_trade_no", order.s("data_out_trade_no"))
                    addProperty("data_content", "订单${order.s("data_out_trade_no")}${STATUS_TITLES[to]}")
                    addProperty("data_created_time", now())
                })
            }
        }
        return null
    }

    private fun action(b: Backend, path: String, role: String, from: String, to: String, time: String? = null) {
        b.post(path) { call -> move(b, call, role, listOf(from), to) { o -> time?.let { o.addProperty(it, now()) } } }
    }

    private fun filter(rows: List<JsonObject>, call: Call): List<JsonObject> {
        val words = call.q("keywords")
        val day = call.q("createdTime")
        return rows.filter { o ->
            (words == null || listOf("data_out_trade_no", "data_brand_name", "data_series_name", "data_model_name")
                .any { o.s(it).contains(words, true) }) && (day == null || o.s("data_created_time").startsWith(day))
        }.sortedByDescending { it.s("data_created_time") }
    }

    fun register(b: Backend) {
        b.get("order/list") { call ->
            val me = me(call)
            val rows = b.list("orders").map { it.asJsonObject }.filter { o ->
                (sellerOf(o) == me || buyerOf(o) == me) && when (call.q("type")) {
                    "2" -> o.s("data_trade_order_status") == "DOUNIFIED"
                    "3" -> buyerOf(o) == me
                    "4" -> sellerOf(o) == me
                    "5" -> view(o, call).s("data_is_comments").isNotEmpty()
                    else -> true
                }
            }
            b.page(filter(rows, call), call).map { view(it, call) }
        }
        b.get("order/info") { call ->
            // an old order's seller edits its car info on the same page as a new order's
            val no = call.need("outTradeNo")
            val old = b.list("old_orders").map { it.asJsonObject }
                .firstOrNull { it.s("data_out_trade_no") == no && it.s("data_sales_user_id") == me(call) }
            view(if (old != null && allOrders(b).none { it.s("data_out_trade_no") == no }) old else order(b, call), call)
        }

        b.post("order/cancelOrder") { call ->
            val order = order(b, call)
            if (roleOf(order, call) == OPERATOR) throw BackendError(403, "无权操作此订单")
            if (order.s("data_trade_order_status") != "DOUNIFIED") throw BackendError(400, "订单当前状态不能取消")
            order.addProperty("data_trade_order_status", "CANCEL")
            null
        }
        action(b, "order/salesExportCar", SELLER, "WAIT_SALES_EXPORT_CAR", "WAIT_OPERATOR_IMPORT_CAR")
        action(b, "order/operatorImportCar", OPERATOR, "WAIT_OPERATOR_IMPORT_CAR", "WAIT_PAY_BALANCE")
        action(b, "order/operatorExportCar", OPERATOR, "WAIT_OPERATOR_EXPORT_CAR", "WAIT_BUYER_IMPORT_CAR")
        action(b, "order/buyerImportCar", BUYER, "WAIT_BUYER_IMPORT_CAR", "WAIT_SALES_ASK_UNFROZEN")
        action(b, "order/salesAskUnfrozen", SELLER, "WAIT_SALES_ASK_UNFROZEN", "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS", "data_sales_ask_unfrozen_time")
        action(b, "order/buyerConfirmFormalities", BUYER, "WAIT_BUYER_CONFIRM_FORMALITIES", "WAIT_SALES_ASK_UNFROZEN_BALANCE")
        b.post("order/salesAskUnfrozenBalance") { call ->
            move(b, call, SELLER, listOf("WAIT_SALES_ASK_UNFROZEN_BALANCE"), "SUCCESS") {
                it.addProperty("data_sales_ask_unfrozen_balance_time", now())
                it.addProperty("data_finish_time", now())
            }
        }
        action(b, "order/buyerAskRefundEarnest", BUYER, "WAIT_BUYER_ASK_REFUND_EARNEST", "WAIT_FINANCE_AUTH_REFUND_EARNEST", "data_buyer_ask_refund_time")
        action(b, "order/salesAskSendBack", SELLER, "WAIT_SALES_ASK_SEND_BACK", "WAIT_OPERATOR_CONFIRM_SEND_BACK")
        action(b, "order/operatorConfirmSendBack", OPERATOR, "WAIT_OPERATOR_CONFIRM_SEND_BACK", "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR")
        action(b, "order/salesConfirmImportBackCar", SELLER, "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR", "CLOSED")
        b.post("order/operatorConfirmFormalities") { call ->
            val photos = call.need("formalitiesImageUrl")
            move(b, call, OPERATOR, listOf("WAIT_OPERATOR_CONFIRM_FORMALITIES"), "WAIT_BUYER_CONFIRM_FORMALITIES") {
                it.addProperty("data_formalities_image_url", photos)
                it.addProperty("data_formalities_comment", call.b("formalitiesComment") ?: "")
            }
        }

        // uploads of the seller: any time before the order is over; the car's invoice is the
        // paperwork the operator waits for, and the receipt confirms an offline payment
        val open = STATUS_TITLES.keys.filter { it !in listOf("CANCEL", "CLOSED") }
        b.post("order/updateSalesContract") { call ->
            val url = call.need("salesContractImageUrl")
            move(b, call, SELLER, open, null) { it.addProperty("data_sales_contract_image_url", url) }
        }
        b.post("order/updateFormalitiesExpress") { call ->
            val url = call.need("carInvoiceImageUrl")
            val order = order(b, call)
            val next = if (order.s("data_trade_order_status") == "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS") "WAIT_OPERATOR_CONFIRM_FORMALITIES" else null
            move(b, call, SELLER, open, next) { it.addProperty("data_car_invoice_image_url", url) }
        }
        b.post("order/updateReceipt") { call ->
            val url = call.need("payReceiptUrl")
            move(b, call, SELLER, listOf("WAITING_RECEIPT"), "SUCCESS") {
                it.addProperty("data_pay_receipt_url", url)
                it.addProperty("data_finish_time", now())
            }
        }

        b.post("order/evaluate") { call ->
            val order = order(b, call)
            val role = if (call.need("type") == "shop") BUYER else SELLER
            if (roleOf(order, call) != role || !mayReview(order, role)) throw BackendError(400, "该订单不能评价")
            val score = call.need("score").toIntOrNull()?.takeIf { it in 1..5 } ?: throw BackendError(400, "评分不正确")
            order.add(if (role == SELLER) "data_seller_evaluation" else "data_buyer_evaluation", JsonObject().apply {
                addProperty("score", score)
                addProperty("content", call.b("content") ?: "")
                addProperty("time", now())
            })
            null
        }

        fun operatorOnly(call: Call) {
            if (!isOperator(call)) throw BackendError(403, "仅运营商可查看")
        }
        fun todo(o: JsonObject) = o.s("data_trade_order_status").startsWith("WAIT_OPERATOR_")
        // others than the operator have no operator orders
        b.get("order/operatorList") { call ->
            val rows = b.list("orders").map { it.asJsonObject }.filter { isOperator(call) && (call.q("type") != "2" || todo(it)) }
            b.page(filter(rows, call), call).map { view(it, call) }
        }
        b.get("order/countOperatorTodoOrder") { call ->
            mapOf("data_todo_count" to b.list("orders").map { it.asJsonObject }.count { isOperator(call) && todo(it) }.toString())
        }
        b.get("order/findOperatorNoticeList") { call ->
            operatorOnly(call)
            b.page(b.list("operator_notices").map { it.asJsonObject }.reversed(), call)
        }
    }
}
