/*
 * Stand-in backend (see Backend.kt): sub-accounts ("child_accounts"), JZB (escrow) accounts, the
 * activity cars of a dealer ("active_companies" joined with "cars") and the promotions list (the
 * articles of "home").
 * A JZB account is the record that jzb/payAccount (PayRoutes) lists ("jzb_pay_accounts"). Opening
 * one takes two steps: jzb/register keeps the holder's details in "jzb_registers" and sends a code
 * to the phone (kept in the register, as the SMS gateway can't be had); jzb/bindCard checks that
 * code and the card, creates the account and marks the user (data_is_open_gs_jzb / _gr_jzb).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.random.Random

object AccountRoutes {
    private val mobileRule = Regex("1\\d{10}")
    private val cardRule = Regex("\\d{12,19}")
    private val typeNames = mapOf("GS" to "企业见证宝", "GR" to "个人见证宝")

    fun register(b: Backend) {
        b.post("account/create") { call ->
            val name = call.need("data_name").trim()
            val mobile = call.need("data_mobile")
            val title = call.need("data_title").trim()
            if (name.isEmpty() || title.isEmpty()) throw BackendError(400, "请填写完整信息")
            if (!mobileRule.matches(mobile)) throw BackendError(400, "手机号格式不正确")
            val taken = b.list("child_accounts").any { it.asJsonObject.s("data_mobile") == mobile } ||
                b.list("users").any { it.asJsonObject.s("data_dealer_contact_phone") == mobile }
            if (taken) throw BackendError(400, "该手机号已被使用")
            b.list("child_accounts").add(JsonObject().apply {
                addProperty("data_id", "ca${b.list("child_accounts").size() + 1}")
                addProperty("data_parent_user_id", me(call))
                addProperty("data_name", name)
                addProperty("data_mobile", mobile)
                addProperty("data_title", title)
                addProperty("data_auth1", call.b("data_auth1") ?: "0")
                addProperty("data_auth2", call.b("data_auth2") ?: "0")
            })
            null
        }

        b.get("article/list") { call ->
            val type = call.q("article_type")
            b.page(articles(b).filter { type == null || it.s("data_article_type") == type }, call)
        }
        b.get("article/types") {
            mapOf("data_article_type_list" to articles(b).map { it.s("data_article_type") }.distinct())
        }

        b.get("active/company") { call -> company(b, call) }
        b.get("active/companyCars") { call ->
            val company = company(b, call)
            val ids = company.getAsJsonArray("data_car_ids").map { it.asString }
            val cars = b.list("cars").map { it.asJsonObject }
                .filter { it.s("data_id") in ids && it.s("data_status") == "1" }
                .map { car ->
                    JsonObject().apply {
                        addProperty("data_car_id", car.s("data_id"))
                        addProperty("data_activity_id", company.s("data_activity_id"))
                        listOf(
                            "data_brand_name", "data_series_name", "data_model_name", "data_price",
                            "data_price_prefix", "data_price_postfix", "data_cover_image_url"
                        ).forEach { addProperty(it, car.s(it)) }
                    }
                }
            b.page(cars, call)
        }

        b.get("jzb/banks") { b.list("jzb_banks") }

        b.post("jzb/register") { call ->
            val type = accountType(call)
            if (findAccount(b, call, type) != null) throw BackendError(400, "见证宝账户已开通")
            val fields = mutableListOf("data_name", "data_id_no", "data_phone")
            if (type == "GS") fields += listOf("data_company_name", "data_credit_code")
            val register = JsonObject()
            fields.forEach { register.addProperty(it, call.b(it)?.trim()?.takeIf { v -> v.isNotEmpty() } ?: throw BackendError(400, "请填写完整信息")) }
            if (!mobileRule.matches(register.s("data_phone"))) throw BackendError(400, "手机号格式不正确")
            register.addProperty("data_user_id", me(call))
            register.addProperty("data_account_type", type)
            register.addProperty("data_code", (100000 + Random.nextInt(900000)).toString())
            b.list("jzb_registers").removeAll { it.asJsonObject.s("data_user_id") == me(call) && it.asJsonObject.s("data_account_type") == type }
            b.list("jzb_registers").add(register)
            null
        }

        b.post("jzb/bindCard") { call ->
            val type = accountType(call)
            val registers = b.list("jzb_registers")
            val register = registers.map { it.asJsonObject }
                .firstOrNull { it.s("data_user_id") == me(call) && it.s("data_account_type") == type }
                ?: throw BackendError(400, "请先填写开户信息")
            if (call.b("data_code") != register.s("data_code")) throw BackendError(400, "验证码错误")
            val card = card(b, call)
            val holder = if (type == "GS") register.s("data_company_name") else register.s("data_name")
            val id = "JZB-${me(call).uppercase()}-${type}-${b.list("jzb_pay_accounts").size() + 1}"
            b.list("jzb_pay_accounts").add(JsonObject().apply {
                addProperty("data_jzb_account_id", id)
                addProperty("data_user_id", me(call))
                addProperty("data_account_type", type)
                addProperty("data_account_name", "$holder ${typeNames[type]}")
                addProperty("data_bank_name", card)
                addProperty("data_balance", "0.00")
                addProperty("data_is_old", "0")
            })
            registers.remove(register)
            call.user.addProperty(if (type == "GS") "data_is_open_gs_jzb" else "data_is_open_gr_jzb", "1")
            null
        }

        b.post("jzb/unbindCard") { call ->
            val account = account(b, call)
            if (account.s("data_bank_name").isEmpty()) throw BackendError(400, "未绑定银行卡")
            account.addProperty("data_bank_name", "")
            null
        }

        b.post("jzb/addCard") { call ->
            val account = account(b, call)
            if (account.s("data_bank_name").isNotEmpty()) throw BackendError(400, "请先解绑银行卡")
            account.addProperty("data_bank_name", card(b, call))
            null
        }

        b.post("jzb/supplement") { call ->
            val account = account(b, call)
            if (account.s("data_is_old") != "1") throw BackendError(400, "账户无需升级")
            val idNo = call.b("data_id_no")?.trim().orEmpty()
            val phone = call.b("data_phone").orEmpty()
            if (idNo.isEmpty()) throw BackendError(400, "请填写证件号码")
            if (!mobileRule.matches(phone)) throw BackendError(400, "手机号格式不正确")
            account.addProperty("data_id_no", idNo)
            account.addProperty("data_phone", phone)
            account.addProperty("data_is_old", "0")
            null
        }
    }



    private fun articles(b: Backend): List<JsonObject> =
        (b.store.getAsJsonObject("home").getAsJsonArray("data_article_list") ?: JsonArray()).map { it.asJsonObject }

    private fun company(b: Backend, call: Call): JsonObject {
        val dealerId = call.need("dealerId")
        val portId = call.q("portId")
        return b.list("active_companies").map { it.asJsonObject }
            .firstOrNull { it.s("data_dealer_id") == dealerId && (portId == null || it.s("data_port_id") == portId) }
            ?: throw BackendError(404, "该经销商暂无活动")
    }

    private fun accountType(call: Call): String =
        call.need("data_account_type").takeIf { it in typeNames } ?: throw BackendError(400, "账户类型不正确")

    private fun findAccount(b: Backend, call: Call, type: String): JsonObject? =
        b.list("jzb_pay_accounts").map { it.asJsonObject }
            .firstOrNull { it.s("data_user_id") == me(call) && it.s("data_account_type") == type }

    private fun account(b: Backend, call: Call): JsonObject =
        findAccount(b, call, accountType(call)) ?: throw BackendError(400, "见证宝账户未开通")

    /** The card of the body as it is shown: "bank 6222****0101". */
    private fun card(b: Backend, call: Call): String {
        val bank = call.b("data_bank_name")?.trim().orEmpty()
        val number = call.b("data_card_no")?.trim().orEmpty()
        if (b.list("jzb_banks").none { it.asJsonObject.s("data_name") == bank }) throw BackendError(400, "暂不支持该银行")
        if (!cardRule.matches(number)) throw BackendError(400, "银行卡号不正确")
        return "$bank ${number.take(4)}****${number.takeLast(4)}"
    }
}
