/*
 * Covers the payment flows of the order screens against the test backend and PayUtil. PayUtil.paid
 * decides whether the pay service answers paid, and PayUtil.lastPayment holds what the app last
 * sent to it. PayRoutes.notifyPaid plays the later paid notice that moves an order on. Helpers
 * open each screen from a plain intent, find its DialogFragment by tag after idling the main
 * looper, and read pay records and JZB accounts straight from the store. Tests tap through a
 * screen, then wait for the stored status, balances or a dialog message.
 */
package com.melrinix.marketing.ui.order2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.PayRoutes
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.waitFor
import com.melrinix.marketing.widget.OrderButtonGroup2
import com.mxit.mxpay.PayUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 7 to 11: the service fee, the earnest, the supervision fee, value-added services, the balance. */
@RunWith(RobolectricTestRunner::class)
class OrderPayTest {

    @After
    fun unpaid() {
        PayUtil.paid = false
        PayUtil.lastPayment = null
    }

    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Only String extras are supported, and each pair becomes one putExtra.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun FragmentActivity.dialog(tag: String): View {
        idle()
        // Idles first so a dialog shown by the last click is attached; a missing tag makes the
        // cast of null throw and fails the test.
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(i: Int): View {
        // Measure and layout are needed before any view holder exists for the !! lookup.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Clicks again after the button's click throttle. */
    private fun View.clickAgain() {
        // 600 ms waits out the click throttle so this second performClick is handled.
        Thread.sleep(600)
        performClick()
    }

    /**
     * An order without pay_records gives an empty list, not null.
     */
    private fun records(no: String): List<JsonObject> =
        storedOrder(no).getAsJsonArray("pay_records")?.map { it.asJsonObject }.orEmpty()

    /**
     * Throws if no account with that id is stored.
     */
    private fun account(id: String): JsonObject = TestApp.backend.store.getAsJsonArray("jzb_pay_accounts")
        .map { it.asJsonObject }.first { it.get("data_jzb_account_id").asString == id }

    private fun detail(no: String): OrderDetailActivity2 {
        // This screen takes the order number in a "code" extra; the load counts as done once the
        // button group has children.
        val activity = start(OrderDetailActivity2::class.java, "code" to no)
        waitFor { activity.findViewById<OrderButtonGroup2>(R.id.group_btn).childCount > 0 }
        return activity
    }

    private fun confirmOrderInfo(type: String, vin: String = "A12345"): ConfirmOrderInfoActivity {
        // Confirms NO1001 with earnest 2000, first 10 and the given type; first comes back below
        // as the stored data_buyer_pay_earnest 10.
        val activity = start(
            ConfirmOrderInfoActivity::class.java,
            "id" to "NO1001", "earnest" to "2000", "type" to type, "num" to "1", "first" to "10"
        )
        // The six-character VIN "A12345" passes; aShortVinSendsNothing shows that five characters
        // are refused before anything is sent.
        activity.findViewById<EditText>(R.id.et_vin).setText(vin)
        activity.findViewById<EditText>(R.id.et_price).setText("50")
        activity.findViewById<EditText>(R.id.et_logistics).setText("3000")
        activity.findViewById<EditText>(R.id.et_day).setText("7")
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        activity.findViewById<View>(R.id.btn_commit).performClick()
        idle()
        return activity
    }

    @Test
    fun sellerConfirmsASelfOrderThroughTheBackendAlone() {
        // The order is stored as SELF here as well as sent as SELF. onlyASelfCarSkipsTheServiceFee
        // sends SELF for an order not stored that way and is refused, so the stored car type
        // decides.
        storedOrder("NO1001").addProperty("data_car_type", "SELF")
        val activity = confirmOrderInfo("SELF")
        waitFor { activity.isFinishing }
        assertEquals("WAIT_PAY_EARNEST", storedStatus("NO1001"))
        assertEquals("A12345", storedOrder("NO1001").get("data_vin_number").asString)
        assertEquals("10", storedOrder("NO1001").get("data_buyer_pay_earnest").asString)
        // A SELF order gets no pay dialog; the screen finishes and opens the detail.
        assertEquals(OrderDetailActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theServiceFeeIsAskedOfThePayServiceWhichAnswersUnpaid() {
        val activity = confirmOrderInfo("SOURCE")
        val dialog = activity.dialog("payService")
        assertEquals("¥2000", dialog.text(R.id.tv_price))
        dialog.findViewById<View>(R.id.btn_ali).performClick()
        // With PayUtil.paid false the payment fails, but the record is created first: one UNPAID
        // ALIPAY SERVICE_FEE of 2000.00 whose number appears in lastPayment, and the order stays
        // DOUNIFIED.
        waitFor { latestDialogMessage() == "支付失败: 支付服务不可用" }
        assertEquals("DOUNIFIED", storedStatus("NO1001"))
        val fee = records("NO1001").single()
        assertEquals(listOf("SERVICE_FEE", "ALIPAY", "2000.00", "UNPAID"), listOf("data_goods_type", "data_pay_type", "data_price", "status").map { fee.get(it).asString })
        assertTrue(PayUtil.lastPayment!!.contains(fee.get("data_payment_no").asString))
    }

    @Test
    fun aPaidServiceFeeOpensTheDetailAndMovesTheOrderOnOnceTheBackendIsTold() {
        PayUtil.paid = true
        val activity = confirmOrderInfo("SOURCE")
        activity.dialog("payService").findViewById<View>(R.id.btn_wx).performClick()
        waitFor { activity.isFinishing }
        assertEquals(OrderDetailActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The client finished on the paid answer, but the status only moves once the test plays
        // the paid notice.
        PayRoutes.notifyPaid(TestApp.backend, PayUtil.lastPayment!!)
        assertEquals("WAIT_PAY_EARNEST", storedStatus("NO1001"))
    }

    @Test
    fun aShortVinSendsNothing() {
        val activity = confirmOrderInfo("SOURCE", vin = "A1234")
        assertNull(activity.supportFragmentManager.findFragmentByTag("payService"))
        assertEquals("DOUNIFIED", storedStatus("NO1001"))
        // The VIN field must still be JSON null, because the refused commit wrote nothing.
        assertTrue(records("NO1001").isEmpty() && storedOrder("NO1001").get("data_vin_number").isJsonNull)
    }

    @Test
    fun onlyASelfCarSkipsTheServiceFee() {
        confirmOrderInfo("SELF")
        waitFor { latestDialogMessage() == "该订单需支付服务费" }
        assertEquals("DOUNIFIED", storedStatus("NO1001"))
    }

    private fun payEarnestDialog(): Pair<OrderDetailActivity2, View> {
        storedOrder("NO1003").addProperty("data_trade_order_status", "WAIT_PAY_EARNEST")
        val activity = detail("NO1003")
        // the user load of the app's start has landed by now; the buyer then opens a JZB account
        TestApp.backend.store.getAsJsonArray("users")[0].asJsonObject.addProperty("data_is_open_gs_jzb", "1")
        // refreshUserInfo reloads the user so AppHolder sees the opened JZB account, and the test
        // waits for that flag before tapping 支付订金.
        AppHolder.refreshUserInfo()
        waitFor { AppHolder.user?.data_is_open_gs_jzb == "1" }
        activity.findViewById<OrderButtonGroup2>(R.id.group_btn).tap("支付订金")
        val dialog = activity.dialog("pay_earnest")
        // The account list fills after the dialog opens; the buyer has two accounts.
        waitFor { dialog.findViewById<RecyclerView>(R.id.rv_account).adapter!!.itemCount == 2 }
        return activity to dialog
    }

    @Test
    fun buyerPaysTheEarnestFromTheChosenJzbAccount() {
        val (activity, dialog) = payEarnestDialog()
        // Both labels show the same earnest: 10万 is 100000.
        assertEquals("¥ 10万", dialog.text(R.id.tv_first_price))
        assertEquals("¥100000元", dialog.text(R.id.tv_price))
        dialog.findViewById<RecyclerView>(R.id.rv_account).row(0).performClick()
        dialog.findViewById<View>(R.id.btn_pay).performClick()
        waitFor { storedStatus("NO1003") == "WAIT_SALES_PAY_SUP_FEE" }
        // JZB-U1-01 reads 200000.00 when untouched (aWrongCodePaysNothing), so the 100000 earnest
        // leaves 100000.00.
        assertEquals("100000.00", account("JZB-U1-01").get("data_balance").asString)
        waitFor { activity.findViewById<TextView>(R.id.tv_order_status).text.toString() == "待卖家支付监管费" }
    }

    @Test
    fun theEarnestNeedsAnAccountWithEnoughMoney() {
        val (activity, dialog) = payEarnestDialog()
        // Paying with no account chosen keeps the dialog open and sends nothing.
        dialog.findViewById<View>(R.id.btn_pay).performClick()
        idle()
        assertTrue((activity.supportFragmentManager.findFragmentByTag("pay_earnest") as DialogFragment).dialog!!.isShowing)
        // The second account holds 5000.00, less than the 100000 earnest. The dialog closes, but
        // the status and the balance do not change.
        dialog.findViewById<RecyclerView>(R.id.rv_account).row(1).performClick()
        dialog.findViewById<View>(R.id.btn_pay).clickAgain()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("WAIT_PAY_EARNEST", storedStatus("NO1003"))
        assertEquals("5000.00", account("JZB-U1-02").get("data_balance").asString)
    }

    private fun supervisionFee(paid: Boolean) {
        PayUtil.paid = paid
        storedOrder("NO1001").addProperty("data_trade_order_status", "WAIT_SALES_PAY_SUP_FEE")
        // With data_final_price 50, the supervision dialog asks for ¥500.00.
        storedOrder("NO1001").addProperty("data_final_price", "50")
        val activity = detail("NO1001")
        activity.findViewById<OrderButtonGroup2>(R.id.group_btn).tap("支付监管费")
        val dialog = activity.dialog("pay")
        // The price is checked with waitFor, so it may be filled in after the dialog appears.
        waitFor { dialog.text(R.id.tv_price) == "¥500.00" }
        dialog.findViewById<View>(R.id.btn_wx).performClick()
    }

    @Test
    fun sellerPaysTheSupervisionFeeWhichThePayServiceAnswersUnpaid() {
        supervisionFee(paid = false)
        // A non-null lastPayment shows the pay service was called, even though it answered unpaid.
        waitFor { PayUtil.lastPayment != null }
        assertEquals("WAIT_SALES_PAY_SUP_FEE", storedStatus("NO1001"))
        assertEquals(listOf("SUP_FEE", "WEIXIN", "500.00"), records("NO1001").single().let { r -> listOf("data_goods_type", "data_pay_type", "data_price").map { r.get(it).asString } })
        // Here the sent payment equals the record's number exactly, rather than only containing
        // it.
        assertEquals(records("NO1001").single().get("data_payment_no").asString, PayUtil.lastPayment)
    }

    @Test
    fun aPaidSupervisionFeeLetsTheSellerReleaseTheCar() {
        supervisionFee(paid = true)
        waitFor { PayUtil.lastPayment != null }
        // The paid notice for the supervision fee moves the order to WAIT_SALES_EXPORT_CAR.
        PayRoutes.notifyPaid(TestApp.backend, PayUtil.lastPayment!!)
        assertEquals("WAIT_SALES_EXPORT_CAR", storedStatus("NO1001"))
    }

    private fun valueAdded(): ValueAddedActivity {
        val activity = start(ValueAddedActivity::class.java, "orderId" to "NO1001")
        waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 2 }
        return activity
    }

    @Test
    fun aValueAddedServiceIsPaidAfterItsAgreement() {
        PayUtil.paid = true
        val activity = valueAdded()
        // Row 1 is the service later stored as INSPECTION.
        activity.findViewById<RecyclerView>(R.id.recycler_view).row(1).performClick()
        // With the agreement box unchecked, no value_added dialog appears.
        activity.findViewById<View>(R.id.btn_pay).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("value_added"))
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        // clickAgain gets past the throttle, which would drop a second tap this soon.
        activity.findViewById<View>(R.id.btn_pay).clickAgain()
        val dialog = activity.dialog("value_added")
        assertEquals("¥500", dialog.text(R.id.tv_price))
        dialog.findViewById<View>(R.id.btn_ali).performClick()
        // The client shows its success dialog on the paid answer, while data_added_value_type is
        // set only after notifyPaid.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success_title)?.text?.toString() == "支付成功" }
        PayRoutes.notifyPaid(TestApp.backend, PayUtil.lastPayment!!)
        assertEquals("INSPECTION", storedOrder("NO1001").get("data_added_value_type").asString)
    }

    @Test
    fun anOrderBuysOneValueAddedServiceOnly() {
        // The order already holds INSURANCE, so the backend refuses another service and creates no
        // pay record.
        storedOrder("NO1001").addProperty("data_added_value_type", "INSURANCE")
        val activity = valueAdded()
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        activity.findViewById<View>(R.id.btn_pay).performClick()
        activity.dialog("value_added").findViewById<View>(R.id.btn_wx).performClick()
        waitFor { latestDialogMessage() == "该订单已购买增值服务" }
        assertTrue(records("NO1001").isEmpty())
    }

    private fun payFinal(): OrderPayFinalActivity {
        // Puts NO1003 at WAIT_PAY_BALANCE with one PAID earnest drawn from JZB-U1-01, the account
        // the balance tests read.
        storedOrder("NO1003").apply {
            addProperty("data_trade_order_status", "WAIT_PAY_BALANCE")
            addProperty("data_final_price", "15")
            add("pay_records", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("data_goods_type", "EARNEST"); addProperty("status", "PAID")
                    addProperty("payer", "u1"); addProperty("jzb_account_id", "JZB-U1-01")
                })
            })
        }
        val activity = start(OrderPayFinalActivity::class.java, "id" to "NO1003")
        // ?.text copes with the label not being there yet. ¥5万 is 50000, the drop from 200000.00
        // to 150000.00 in the JZB balance test.
        waitFor { activity.findViewById<TextView>(R.id.tv_balance)?.text.toString() == "应付尾款 ¥5万" }
        return activity
    }

    private fun OrderPayFinalActivity.page() = findViewById<ViewPager2>(R.id.viewPager).currentItem

    private fun OrderPayFinalActivity.payByJzb(code: () -> String) {
        findViewById<View>(R.id.btn_pay_jzb).performClick()
        // Page 1 holds the code field. code() runs only after that page shows, so the BALANCE
        // record and its verify_code exist by then.
        waitFor { page() == 1 }
        findViewById<EditText>(R.id.et_code).setText(code())
        findViewById<View>(R.id.btn_confirm).performClick()
    }

    @Test
    fun buyerPaysTheBalanceFromJzbWithTheBanksCode() {
        val activity = payFinal()
        // The right code is read from the BALANCE pay record the backend created for this payment.
        activity.payByJzb { records("NO1003").first { it.get("data_goods_type").asString == "BALANCE" }.get("verify_code").asString }
        waitFor { storedStatus("NO1003") == "WAIT_SALES_ASK_UNFROZEN_BALANCE" }
        assertEquals("150000.00", account("JZB-U1-01").get("data_balance").asString)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success_title)?.text?.toString() == "支付成功" }
    }

    @Test
    fun aWrongCodePaysNothing() {
        payFinal().payByJzb { "000000" }
        waitFor { latestDialogMessage() == "验证码错误" }
        assertEquals("WAIT_PAY_BALANCE", storedStatus("NO1003"))
        // 200000.00 is the untouched balance of JZB-U1-01.
        assertEquals("200000.00", account("JZB-U1-01").get("data_balance").asString)
    }

    @Test
    fun theBalanceMayBeRemittedWithItsPhotosAndBackStepsThroughThePages() {
        val activity = payFinal()
        activity.findViewById<View>(R.id.btn_pay_remittance).performClick()
        waitFor { activity.page() == 2 }
        activity.findViewById<View>(R.id.btn_remitted).performClick()
        waitFor { activity.page() == 3 }
        // Back from page 3 returns to page 2 at once instead of closing the screen.
        activity.onBackPressed()
        assertEquals(2, activity.page())
        activity.findViewById<View>(R.id.btn_remitted).performClick()
        putPicture("a.png")
        putPicture("b.png")
        activity.findViewById<View>(R.id.btn_add_photo).performClick()
        // Picks both pictures put in place above, then confirms.
        pickDialogItem(0)
        pickDialogItem(1)
        confirmDialog()
        val photos = activity.findViewById<RecyclerView>(R.id.rv_photos).adapter!!
        waitFor { photos.itemCount == 2 }
        activity.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { storedStatus("NO1003") == "WAITING_RECEIPT" }
        val urls = storedOrder("NO1003").get("data_remittance_image_url").asString.split(",")
        // Stored URLs are comma-separated file URIs. Each file name is cut after its first '_', so
        // a.png and b.png match in any order.
        assertEquals(listOf("a.png", "b.png"), urls.map { java.io.File(java.net.URI(it)).name.substringAfter('_') }.sorted())
    }
}
