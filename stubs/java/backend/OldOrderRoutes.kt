/*
 * Stand-in backend (see Backend.kt): the old order flow (store key "old_orders"), its payments,
 * invoices and e-mails, and the car-info update of an order (old or new, "orders").
 * An old order names its parties by their user ids (data_buy_user_id, data_sales_user_id); its
 * data_status is "1" to confirm and pay, "2" paid, "3" done, "-1" cancelled. The flags the app
 * reads (payment, cancel) are worked out for the caller: only the seller pays the service fee, and
 * only the seller sees the buyer's contact. Only the seller updates the car info of an order, and
 * only while its data_is_update is "1" (twice at most); OrderRoutes' order/info shows an old order to its seller for that.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object OldOrderRoutes {
    private val emailRule = Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")

    fun register(b: Backend) {
        b.get("oldOrder/list") { call ->
            val me = me(call)
            val keywords = call.q("keywords")
            val date = call.q("createdTime")
            val orders = b.list("old_orders").map { it.asJsonObject }.filter { isParty(it, me) }.filter {
                when (call.q("orderType") ?: "0") {
                    "2" -> it.s("data_status") == "1"
                    "3" -> it.s("data_buy_user_id") == me
                    "4" -> it.s("data_sales_user_id") == me
                    "5" -> it.s("data_status") == "3"
                    else -> true
                }
            }.filter { order ->
                keywords == null || listOf("data_out_trade_no", "data_brand_name", "data_series_name", "data_model_name")
                    .any { order.s(it).contains(keywords, true) }
            }.filter { date == null || it.s("data_created_time").startsWith(date) }
                .sortedByDescending { it.s("data_created_time") }
            b.page(orders, call).map { view(it, me) }
        }
        b.get("oldOrder/info") { call -> view(order(b, call, call.need("outTradeNo")), me(call)) }

        b.post("oldOrder/cancel") { call ->
            val order = order(b, call, call.need("data_out_trade_no"))
            if (order.s("data_status") != "1") throw BackendError(400, "订单当前状态不能取消")
            order.addProperty("data_status", "-1")
            order.addProperty("data_title", "已取消")
            order.addProperty("data_invoice_status", "-2")
            null
        }
        b.post("oldOrder/savePayTicket") { call ->
            val order = order(b, call, call.need("data_out_trade_no"))
            if (order.s("data_is_show_pay_receipt_url") != "1") throw BackendError(400, "当前订单不能上传支付凭证")
            val urls = call.need("data_pay_receipt_url").split(",").filter { it.isNotBlank() }
            if (urls.isEmpty()) throw BackendError(400, "请上传支付凭证")
            order.add("data_pay_receipt_image_list", JsonArray().apply { urls.forEach { add(it) } })
            null
        }
        b.post("oldOrder/pay") { call ->
            val order = order(b, call, call.need("data_out_trade_no"))
            val view = view(order, me(call))
            if (view.s("data_is_show_payment") != "1") throw BackendError(400, "当前订单无需支付")
            order.addProperty("data_vin_number", call.need("data_vin_number"))
            order.addProperty("data_car_location", call.need("data_car_location"))
            payment(b, order, call.need("data_pay_type"), "service", order.s("data_earnest"))
        }
        b.post("oldOrder/payAward") { call ->
            val order = order(b, call, call.need("data_out_trade_no"))
            if (order.s("data_is_show_reward") != "1") throw BackendError(400, "当前订单不能打赏")
            val price = call.need("data_price")
            if ((price.toDoubleOrNull() ?: 0.0) <= 0) throw BackendError(400, "打赏金额不正确")
            payment(b, order, call.need("data_pay_type"), "award", price)
        }

        b.post("oldOrder/createInvoice") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            when (order.s("data_invoice_status")) {
                "-2" -> throw BackendError(400, "订单未支付，不能开票")
                "-1" -> throw BackendError(400, "开票日期已过")
                "20", "21" -> throw BackendError(400, "发票正在开具中")
            }
            order.addProperty("data_invoice_status", "20")
            order.addProperty("data_invoice_buyername", call.need("buyername"))
            order.addProperty("data_invoice_taxnum", call.need("taxnum"))
            null
        }
        b.get("oldOrder/invoiceInfo") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            mapOf("status" to order.s("data_invoice_status"), "invoice_list" to (order.get("invoice_list") ?: JsonArray()))
        }
        b.post("oldOrder/sendInvoiceMail") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            val email = call.need("email").trim()
            if (!emailRule.matches(email)) throw BackendError(400, "邮箱格式不正确")
            if (order.s("data_invoice_status") != "2") throw BackendError(400, "发票还未开具")
            b.list("invoice_mails").add(JsonObject().apply {
                addProperty("data_out_trade_no", order.s("data_out_trade_no"))
                addProperty("data_email", email)
            })
            null
        }

        b.post("order/updateCar") { call ->
            val no = call.need("outTradeNo")
            val found = listOf("orders", "old_orders").flatMap { b.list(it) }.map { it.asJsonObject }
                .filter { it.s("data_out_trade_no") == no }
            if (found.isEmpty()) throw BackendError(404, "订单不存在")
            if (found.any { it.s("data_sales_user_id") != me(call) }) throw BackendError(403, "只有卖家可以修改车辆信息")
            if (found.any { it.s("data_is_update") != "1" }) throw BackendError(400, "修改信息超过2次，请联系平台客服")
            found.forEach { order ->
                order.addProperty("data_price", call.need("price"))
                order.addProperty("data_final_price", call.b("finalPrice") ?: "")
                order.addProperty("data_vin_number", call.need("vinNumber"))
                order.addProperty("data_external_color", call.need("externalColor"))
                order.addProperty("data_interior_color", call.need("interiorColor"))
                val count = (order.get("data_update_count")?.asInt ?: 0) + 1
                order.addProperty("data_update_count", count)
                if (count >= 2) order.addProperty("data_is_update", "0")
            }
            null
        }
    }


    private fun isParty(order: JsonObject, me: String) =
        order.s("data_buy_user_id") == me || order.s("data_sales_user_id") == me

    private fun order(b: Backend, call: Call, no: String): JsonObject {
        val order = b.find("old_orders", "data_out_trade_no", no)
        if (!isParty(order, me(call))) throw BackendError(404, "记录不存在")
        return order
    }

    /** The order as its caller sees it. */
    private fun view(order: JsonObject, me: String): JsonObject = order.deepCopy().apply {
        val seller = order.s("data_sales_user_id") == me
        val open = order.s("data_status") == "1"
        addProperty("data_is_show_payment", if (seller && open) "1" else "0")
        addProperty("data_is_show_cancel", if (open) "1" else "0")
        if (!seller) {
            addProperty("data_buy_dealer_name", "")
            addProperty("data_buy_contact_name", "")
            addProperty("data_buy_contact_phone", "")
        }
        remove("data_buy_user_id")
        remove("data_sales_user_id")
        remove("invoice_list")
    }

    /** An unpaid payment of the order, answered in the shape the pay SDK of its type needs. */
    private fun payment(b: Backend, order: JsonObject, type: String, kind: String, price: String): Map<String, String> {
        if (type != "WEIXIN" && type != "ALIPAY") throw BackendError(400, "不支持的支付方式")
        val payments = b.list("old_order_payments")
        val no = order.s("data_out_trade_no") + "-" + (payments.size() + 1)
        payments.add(JsonObject().apply {
            addProperty("data_payment_no", no)
            addProperty("data_out_trade_no", order.s("data_out_trade_no"))
            addProperty("data_pay_type", type)
            addProperty("data_kind", kind)
            addProperty("data_price", price)
            addProperty("data_status", "unpaid")
        })
        return if (type == "ALIPAY") {
            mapOf("data_order_info" to "out_trade_no=$no&total_amount=$price")
        } else {
            mapOf(
                "data_openID" to "wx-app", "data_partnerId" to "stand-in", "data_prepay_id" to no,
                "data_package" to "Sign=WXPay", "data_noncestr" to no, "data_time_stamp" to "0", "sign" to no
            )
        }
    }

}
