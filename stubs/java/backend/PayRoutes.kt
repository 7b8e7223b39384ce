/*
 * Stand-in backend (see Backend.kt): the fees, payments and invoices of the new orders ("orders", "group_orders").
 * They are kept on the order, in its "pay_records": one record per payment (data_goods_type
 * SERVICE_FEE, SUP_FEE, ADDED_VALUE, EARNEST or BALANCE), with its channel, amount, status and,
 * for fees, the invoice asked for it.
 * A WeChat/Alipay payment is answered unpaid; it is paid when the pay service tells the backend
 * (notifyPaid, which only tests call, as the pay stand-in never pays). Then the order moves on:
 * the service fee DOUNIFIED -> WAIT_PAY_EARNEST, the supervision fee WAIT_SALES_PAY_SUP_FEE ->
 * WAIT_SALES_EXPORT_CAR, a value-added service is recorded on the order.
 * JZB (escrow) payments are paid at once from the buyer's account ("jzb_pay_accounts"): the earnest
 * WAIT_PAY_EARNEST -> WAIT_SALES_PAY_SUP_FEE; the balance, after the bank's verify code,
 * WAIT_PAY_BALANCE -> WAIT_SALES_ASK_UNFROZEN_BALANCE, or by remittance -> WAITING_RECEIPT.
 * Amounts of the order (price, earnest) are in 万 yuan, fees and balances in yuan.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

object PayRoutes {
    private val emailRule = Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")
    private val taxRule = Regex("[0-9A-Z]{15,20}")
    private val goodsNames = mapOf("SERVICE_FEE" to "订单服务费", "SUP_FEE" to "交付监管费", "ADDED_VALUE" to "增值服务费")

    /** The supervision fee is this part of the final price. */
    private val supFeeRate = BigDecimal("0.001")

    fun register(b: Backend) {
        b.get("jzb/payAccount") { call -> b.list("jzb_pay_accounts").filter { it.asJsonObject.s("data_user_id") == me(call) } }

        b.post("order/pay/serviceFee") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            if (sellerOf(order) != me(call)) throw BackendError(403, "只有卖家可以确认订单")
            if (order.s("data_trade_order_status") != "DOUNIFIED") throw BackendError(400, "订单当前状态不能确认")
            val vin = call.need("vinNumber")
            if (vin.length != 6) throw BackendError(400, "请输入车架号后6位")
            val info = mapOf(
                "data_vin_number" to vin,
                "data_final_price" to amount(call.need("finalPrice")).toPlainString(),
                "data_buyer_pay_earnest" to amount(call.need("buyerPayEarnest")).toPlainString(),
                "data_logistics_fees" to amount(call.need("logisticsFees")).toPlainString(),
                "data_estimated_time_of_arrival" to call.need("estimatedTimeOfArrival")
            )
            val type = call.need("payType")
            if (type == "SELF") {
                if (order.s("data_car_type") != "SELF") throw BackendError(400, "该订单需支付服务费")
                info.forEach { (k, v) -> order.addProperty(k, v) }
                order.addProperty("data_trade_order_status", "WAIT_PAY_EARNEST")
                order.addProperty("data_payment_time", now())
                mapOf("data_order_info" to "")
            } else {
                info.forEach { (k, v) -> order.addProperty(k, v) }
                payment(order, type, "SERVICE_FEE", amount(order.s("data_earnest")), me(call))
            }
        }

        b.get("order/supFeeInfo") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            mapOf("data_out_trade_no" to order.s("data_out_trade_no"), "data_sup_fee" to supFee(order).toPlainString())
        }
        b.post("order/pay/supFee") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            if (sellerOf(order) != me(call)) throw BackendError(403, "只有卖家可以支付监管费")
            if (order.s("data_trade_order_status") != "WAIT_SALES_PAY_SUP_FEE") throw BackendError(400, "订单当前无需支付监管费")
            payment(order, call.need("payType"), "SUP_FEE", supFee(order), me(call))
        }

        b.get("order/getAddedValueType") { b.list("value_added_types") }
        b.post("order/pay/addedValueFee") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            if (order.s("data_added_value_type").isNotEmpty()) throw BackendError(400, "该订单已购买增值服务")
            val type = call.need("addedValueType")
            val item = b.list("value_added_types").map { it.asJsonObject }.firstOrNull { it.s("data_added_value_type") == type }
                ?: throw BackendError(400, "增值服务不存在")
            payment(order, call.need("payType"), "ADDED_VALUE", amount(item.s("data_price")), me(call), type)
        }

        b.post("order/pay/buyerPayEarnest") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            if (buyerOf(order) != me(call)) throw BackendError(403, "只有买家可以支付订金")
            if (order.s("data_trade_order_status") != "WAIT_PAY_EARNEST") throw BackendError(400, "订单当前无需支付订金")
            if (call.need("payType") != "JZB") throw BackendError(400, "不支持的支付方式")
            val account = account(b, call, call.need("jzbAccountId"))
            val price = wan(order.s("data_buyer_pay_earnest"))
            payFromAccount(account, price)
            records(order).add(record(order, "JZB", "EARNEST", price, me(call)).apply {
                addProperty("status", "PAID")
                addProperty("jzb_account_id", account.s("data_jzb_account_id"))
            })
            order.addProperty("data_trade_order_status", "WAIT_SALES_PAY_SUP_FEE")
            order.addProperty("data_buyer_pay_earnest_time", now())
            result(order)
        }

        b.post("order/pay/buyerPayBalance") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            if (buyerOf(order) != me(call)) throw BackendError(403, "只有买家可以支付尾款")
            if (order.s("data_trade_order_status") != "WAIT_PAY_BALANCE") throw BackendError(400, "订单当前无需支付尾款")
            val images = call.b("remittanceImageUrl").orEmpty()
            val rec = record(order, if (images.isEmpty()) "JZB" else "REMITTANCE", "BALANCE", balance(order), me(call))
            records(order).removeAll { it.asJsonObject.s("data_goods_type") == "BALANCE" && it.asJsonObject.s("status") == "UNPAID" }
            records(order).add(rec)
            if (images.isEmpty()) {
                // the bank sends the buyer a verify code
                rec.addProperty("verify_code", (100000 + (Math.random() * 900000).toInt()).toString())
            } else {
                rec.addProperty("status", "PAID")
                order.addProperty("data_remittance_image_url", images)
                order.addProperty("data_trade_order_status", "WAITING_RECEIPT")
                order.addProperty("data_buyer_pay_balance_time", now())
            }
            result(order)
        }
        b.post("order/pay/buyerConfirmPayBalance") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            if (order.s("data_trade_order_status") != "WAIT_PAY_BALANCE") throw BackendError(400, "订单当前无需支付尾款")
            val rec = records(order).map { it.asJsonObject }
                .firstOrNull { it.s("data_goods_type") == "BALANCE" && it.s("status") == "UNPAID" && it.s("payer") == me(call) }
                ?: throw BackendError(400, "请先获取验证码")
            if (rec.s("verify_code") != call.need("verifyCode")) throw BackendError(400, "验证码错误")
            val earnest = records(order).map { it.asJsonObject }.firstOrNull { it.s("data_goods_type") == "EARNEST" }
                ?: throw BackendError(400, "订单未支付订金")
            payFromAccount(account(b, call, earnest.s("jzb_account_id")), amount(rec.s("data_price")))
            rec.addProperty("status", "PAID")
            rec.remove("verify_code")
            order.addProperty("data_trade_order_status", "WAIT_SALES_ASK_UNFROZEN_BALANCE")
            order.addProperty("data_buyer_pay_balance_time", now())
            null
        }

        b.get("order/findInvoiceList") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            fees(order, me(call)).map { rec ->
                mapOf(
                    "data_status" to rec.s("invoice_status").ifEmpty { "0" }.toInt(),
                    "data_out_trade_no" to order.s("data_out_trade_no"),
                    "data_goods_type" to rec.s("data_goods_type"),
                    "data_goods_name" to goodsNames[rec.s("data_goods_type")],
                    "data_price" to rec.s("data_price"),
                    "data_invoice_url_list" to rec.get("invoice_url_list")
                )
            }
        }
        b.post("order/cxtServerkpOrderSync") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            val rec = fee(order, me(call), call.need("goodsType"))
            if (rec.s("invoice_status").ifEmpty { "0" } != "0") throw BackendError(400, "发票已开具")
            val head = call.need("buyername")
            val tax = call.need("taxnum")
            if (!taxRule.matches(tax)) throw BackendError(400, "税号格式不正确")
            val number = "%08d".format(order.s("data_out_trade_no").hashCode().and(0xffffff) + records(order).indexOf(rec))
            rec.addProperty("invoice_head", head)
            rec.addProperty("invoice_tax_number", tax)
            rec.add("invoice_url_list", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("data_kprq", now().take(10))
                    addProperty("data_url", "invoice/$number.pdf")
                    addProperty("data_fphm", number)
                })
            })
            rec.addProperty("invoice_status", "2")
            null
        }
        b.post("order/sendInvoiceMail") { call ->
            val order = order(b, call, call.need("outTradeNo"))
            val rec = fee(order, me(call), call.need("goodsType"))
            if (rec.s("invoice_status") != "2") throw BackendError(400, "发票尚未开具")
            val email = call.need("email")
            if (!emailRule.matches(email)) throw BackendError(400, "邮箱格式不正确")
            (rec.getAsJsonArray("invoice_mails") ?: JsonArray().also { rec.add("invoice_mails", it) }).add(email)
            null
        }
    }

    /**
     * The pay service tells the backend that a WeChat/Alipay payment is paid (payment is the pay
     * request's order info or prepay id); the order moves on as the fee says.
     */
    fun notifyPaid(b: Backend, payment: String) = synchronized(b) {
        val no = payment.substringAfter("out_trade_no=").substringBefore("&")
        val order = orders(b).first { o -> records(o).any { it.asJsonObject.s("data_payment_no") == no } }
        val rec = records(order).map { it.asJsonObject }.first { it.s("data_payment_no") == no }
        if (rec.s("status") == "PAID") return@synchronized
        rec.addProperty("status", "PAID")
        when (rec.s("data_goods_type")) {
            "SERVICE_FEE" -> {
                order.addProperty("data_trade_order_status", "WAIT_PAY_EARNEST")
                order.addProperty("data_payment_time", now())
            }
            "SUP_FEE" -> order.addProperty("data_trade_order_status", "WAIT_SALES_EXPORT_CAR")
            "ADDED_VALUE" -> {
                order.addProperty("data_added_value_type", rec.s("added_value_type"))
                order.addProperty("data_added_value_payment_time", now())
                order.addProperty("data_is_show_added_value", "0")
            }
        }
    }


    private fun orders(b: Backend) = (b.list("orders") + b.list("group_orders")).map { it.asJsonObject }

    private fun order(b: Backend, call: Call, no: String): JsonObject {
        val order = orders(b).firstOrNull { it.s("data_out_trade_no") == no } ?: throw BackendError(404, "订单不存在")
        if (buyerOf(order) != me(call) && sellerOf(order) != me(call)) throw BackendError(404, "订单不存在")
        return order
    }

    private fun sellerOf(o: JsonObject) = o.s("data_sales_user_id").ifEmpty { o.s("data_seller_id") }

    private fun buyerOf(o: JsonObject) = o.s("data_buy_user_id").ifEmpty { o.s("data_buyer_id") }

    private fun account(b: Backend, call: Call, id: String): JsonObject =
        b.list("jzb_pay_accounts").map { it.asJsonObject }
            .firstOrNull { it.s("data_jzb_account_id") == id && it.s("data_user_id") == me(call) }
            ?: throw BackendError(400, "见证宝账户不存在")

    private fun payFromAccount(account: JsonObject, price: BigDecimal) {
        val left = amount(account.s("data_balance")).subtract(price)
        if (left.signum() < 0) throw BackendError(400, "见证宝账户余额不足")
        account.addProperty("data_balance", left.setScale(2).toPlainString())
    }

    private fun records(order: JsonObject): JsonArray =
        order.getAsJsonArray("pay_records") ?: JsonArray().also { order.add("pay_records", it) }

    private fun record(order: JsonObject, channel: String, goods: String, price: BigDecimal, payer: String) = JsonObject().apply {
        addProperty("data_payment_no", order.s("data_out_trade_no") + "-P" + (records(order).size() + 1))
        addProperty("data_pay_type", channel)
        addProperty("data_goods_type", goods)
        addProperty("data_price", price.setScale(2, RoundingMode.HALF_UP).toPlainString())
        addProperty("payer", payer)
        addProperty("status", "UNPAID")
        addProperty("time", now())
    }

    /** An unpaid WeChat/Alipay payment of a fee, answered in the shape its pay SDK needs. */
    private fun payment(order: JsonObject, type: String, goods: String, price: BigDecimal, payer: String, addedValue: String = ""): Any {
        if (type != "WEIXIN" && type != "ALIPAY") throw BackendError(400, "不支持的支付方式")
        if (price.signum() <= 0) throw BackendError(400, "支付金额不正确")
        val rec = record(order, type, goods, price, payer)
        if (addedValue.isNotEmpty()) rec.addProperty("added_value_type", addedValue)
        records(order).add(rec)
        val no = rec.s("data_payment_no")
        if (type == "ALIPAY") {
            // The order string carries only out_trade_no, total_amount and subject, with no app
            // id, method or sign; an order string for the Alipay SDK is built by the merchant's
            // server and carries the app id and a sign over its fields.
            return mapOf("data_order_info" to "out_trade_no=$no&total_amount=${rec.s("data_price")}&subject=${goodsNames[goods]}")
        }
        // Here appid and partnerid are fixed texts, and prepayid, noncestr and sign all reuse the
        // payment number. A WeChat Pay app request carries the merchant's registered app id, its
        // partner id, a prepay id from WeChat's unified order and a sign computed over the fields
        // with the merchant key.
        val wx = mapOf(
            "appid" to "wx-app", "partnerid" to "stand-in", "prepayid" to no, "noncestr" to no,
            "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to no
        )
        return wx + mapOf("packageValue" to "Sign=WXPay", "data_order_info" to wx + mapOf("package" to "Sign=WXPay"))
    }

    /** The paid fees of the order that the caller paid (the ones an invoice can be asked for). */
    private fun fees(order: JsonObject, me: String): List<JsonObject> = records(order).map { it.asJsonObject }.filter {
        it.s("status") == "PAID" && it.s("payer") == me && goodsNames.containsKey(it.s("data_goods_type"))
    }

    private fun fee(order: JsonObject, me: String, goods: String): JsonObject =
        fees(order, me).firstOrNull { it.s("data_goods_type") == goods } ?: throw BackendError(400, "该费用未支付，不能开具发票")

    private fun supFee(order: JsonObject): BigDecimal {
        val price = order.s("data_final_price")
        if (price.isEmpty()) throw BackendError(400, "订单未确认成交价")
        return wan(price).multiply(supFeeRate).setScale(2, RoundingMode.HALF_UP)
    }

    private fun balance(order: JsonObject): BigDecimal = wan(order.s("data_final_price")).subtract(wan(order.s("data_buyer_pay_earnest")))

    private fun result(order: JsonObject) =
        mapOf("data_out_trade_no" to order.s("data_out_trade_no"), "data_trade_order_status" to order.s("data_trade_order_status"))

    /** An amount in 万 yuan, in yuan. */
    private fun wan(value: String): BigDecimal = amount(value).multiply(BigDecimal(10000))

    private fun amount(value: String): BigDecimal =
        value.toBigDecimalOrNull()?.takeIf { it.signum() >= 0 } ?: throw BackendError(400, "金额不正确")


}
