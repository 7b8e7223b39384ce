/*
 * Drives the car detail page (SourceDetailActivity) and the order form (CreateOrder2Activity)
 * against the JSON store in TestApp.backend, then reads the store to see what a submit wrote.
 * orderScreen() records the order count before each form opens, so tests can tell whether submit
 * appended exactly one order or none. Loads and submits finish asynchronously, so tests poll with
 * waitFor and idle the main looper after clicks. Some tests edit store entries before opening a
 * page, and the page then reads those edited values.
 */
package com.melrinix.marketing.ui.source

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.ui.source.adapter.CarConfigAdapter
import com.melrinix.marketing.ui.source.dialog.ScreenModelAdapter
import com.melrinix.marketing.ui.source.dialog.SimpleScreenAdapter
import com.melrinix.marketing.ui.source.model.ScreenModel
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SourceTest {
    /**
     * A getter that reads the store on each use, so later changes to it are seen.
     */
    private val store get() = TestApp.backend.store

    /**
     * A store without an "orders" array gives an empty list.
     */
    private fun orders() = store.getAsJsonArray("orders")?.map { it.asJsonObject } ?: emptyList()

    /**
     * Only orderScreen() sets this, so it must be called before comparing counts; tests that skip
     * it keep 0.
     */
    private var seedOrders = 0

    private fun orderScreen(carId: String): CreateOrder2Activity {
        seedOrders = orders().size
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateOrder2Activity::class.java)
            .putExtra("key_car_id", carId)
        val activity = Robolectric.buildActivity(CreateOrder2Activity::class.java, intent).setup().get()
        // The name filling in means the car has loaded and the form is ready.
        waitFor { activity.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        return activity
    }

    /** The text of the latest toast, also when it is drawn by a custom view (ToastUtils). */
    private fun toast(): String {
        // Idling first lets posted toast calls run before the latest toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val latest = ShadowToast.getLatestToast() ?: return ""
        fun find(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Plain toast text wins; a custom toast falls back to the first TextView found depth first
        // in its view.
        return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: find(latest.view) ?: ""
    }

    private fun submit(activity: CreateOrder2Activity) {
        activity.findViewById<Button>(R.id.btn_create).performClick()
        // Click handlers may post work, and idling runs it before the test asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun carPageShowsTheCarAndOpensItsOrder() {
        val ctx = org.robolectric.RuntimeEnvironment.getApplication()
        val intent = Intent(ctx, SourceDetailActivity::class.java).putExtra("key_car_id", "c1").putExtra("key_type", 0)
        val activity = Robolectric.buildActivity(SourceDetailActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.tv_name).text.startsWith("丰田 埃尔法") }
        assertEquals("华东汽贸", activity.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        val config = activity.findViewById<RecyclerView>(R.id.rv_config).adapter!!
        // The spec list for c1 holds 11 rows.
        assertEquals(11, config.itemCount)
        // The order button opens the order form for the same car id.
        activity.findViewById<Button>(R.id.btn_order).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CreateOrder2Activity::class.java.name, next.component!!.className)
        assertEquals("c1", next.getStringExtra("key_car_id"))
    }

    @Test
    fun theDealersOwnCarPageEditsOrCopiesTheCar() {
        // With no key_type extra, car c5 loads as the dealer's own car, which shows layout_own.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), SourceDetailActivity::class.java).putExtra("key_car_id", "c5")
        val activity = Robolectric.buildActivity(SourceDetailActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<View>(R.id.layout_own).visibility == View.VISIBLE }
        val config = activity.findViewById<RecyclerView>(R.id.rv_config).adapter as CarConfigAdapter
        assertEquals("7天", config.data.first { it.title == "车源有效期" }.value)
        activity.findViewById<Button>(R.id.btn_copy).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(com.melrinix.marketing.ui.create.CreateCarActivity::class.java.name, next.component!!.className)
        // The copy button opens CreateCarActivity with the COPY action.
        assertEquals(com.melrinix.marketing.ui.create.CarActionType.COPY, next.getSerializableExtra("key_create_action_type"))
    }

    @Test
    fun aCarWithoutItsOptionalFieldsStillShowsItsPage() {
        val car = store.getAsJsonArray("cars").map { it.asJsonObject }.first { it.get("data_id").asString == "c2" }
        // These fields are removed from c2 in the store before the page opens, so the page must
        // load without them.
        listOf("data_shop_type", "data_dealer_deal_amount", "data_remark", "data_order_formalities_comment_list").forEach { car.remove(it) }
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), SourceDetailActivity::class.java).putExtra("key_car_id", "c2")
        val activity = Robolectric.buildActivity(SourceDetailActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<RecyclerView>(R.id.rv_config).adapter != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_content).visibility)
        // The shop sell text stays empty when data_dealer_deal_amount is missing.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_shop_sell).text.toString())
    }

    @Test
    fun anOfflineOrderIsCreatedWithItsCountAndNotifiesTheSeller() {
        val activity = orderScreen("c2")
        assertEquals("线下交易", activity.findViewById<TextView>(R.id.btn_pay_type).text.toString())
        // After one decrease and one increase the count reads 2, and the stored order carries that
        // count as data_car_amount.
        activity.findViewById<View>(R.id.btn_decrease).performClick()
        activity.findViewById<View>(R.id.btn_increase).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_buy_number).text.toString())
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        submit(activity)
        // Create is asynchronous, and the new order is appended last.
        waitFor { orders().size == seedOrders + 1 }
        val order = orders().last()
        assertEquals("c2", order.get("data_car_id").asString)
        assertEquals("u1", order.get("data_buy_user_id").asString)
        assertEquals("u2", order.get("data_sales_user_id").asString)
        assertEquals("2", order.get("data_car_amount").asString)
        assertEquals("DOUNIFIED", order.get("data_trade_order_status").asString)
        val notices = store.getAsJsonArray("order_messages").map { it.asJsonObject }
        // The seller u2 gets an order message carrying the new order's trade number.
        assertEquals(order.get("data_out_trade_no").asString, notices.last { it.get("data_user_id").asString == "u2" }.get("data_out_trade_no").asString)
        // The success dialog appears once creation completes; its right button opens
        // OrderDetailActivity2 with the trade number in "code" and finishes the form.
        waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_success_right) != null }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_right).performClick() // 查看详情
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(com.melrinix.marketing.ui.order2.OrderDetailActivity2::class.java.name, next.component!!.className)
        assertEquals(order.get("data_out_trade_no").asString, next.getStringExtra("code"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aJzbOrderNeedsThePickupCityFirst() {
        // Car c1 is paid through JZB with a 5% freeze rate, and without a pickup city the submit
        // is refused with a toast and no order is written.
        val activity = orderScreen("c1")
        assertEquals("见证宝支付", activity.findViewById<TextView>(R.id.btn_pay_type).text.toString())
        assertEquals("5%", activity.findViewById<TextView>(R.id.btn_freeze).text.toString())
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        submit(activity)
        assertEquals("请选择提车地点", toast())
        assertEquals(seedOrders, orders().size)
    }

    /**
     * An exact 1000 by 2000 measure and layout makes a RecyclerView create child views, so
     * getChildAt works on it.
     */
    private fun laidOut(v: View): View = v.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
    }

    @Test
    fun aJzbOrderSendsThePickedCityFormalitiesAndRate() {
        val activity = orderScreen("c1")
        // The city picker opens as a fragment tagged "city"; provinces arrive asynchronously, so
        // each poll lays the list out again until three rows exist.
        activity.findViewById<View>(R.id.btn_city).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val city = activity.supportFragmentManager.findFragmentByTag("city")!!.requireView()
        val provinces = city.findViewById<RecyclerView>(R.id.rv_province)
        waitFor { (laidOut(provinces) as RecyclerView).childCount == 3 }
        // Picking the third province fills the city list, and its second city sets the button to
        // "广东深圳市" and later the stored city id.
        provinces.getChildAt(2).performClick()
        val cities = laidOut(city.findViewById(R.id.rv_city)) as RecyclerView
        cities.getChildAt(1).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("广东深圳市", activity.findViewById<TextView>(R.id.btn_city).text.toString())

        activity.findViewById<View>(R.id.btn_formalities).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val formalities = activity.supportFragmentManager.findFragmentByTag("formalities_comment")!!.requireView()
        val rows = formalities.findViewById<RecyclerView>(R.id.rv_formalities)
        // Formality rows load asynchronously, so the list is laid out again on each poll.
        waitFor { laidOut(rows); rows.childCount == 3 }
        rows.getChildAt(2).findViewById<View>(R.id.check_item).performClick()
        // Laying out again after the first tick keeps the row views current before the next tap.
        laidOut(rows)
        rows.getChildAt(0).findViewById<View>(R.id.check_item).performClick()
        formalities.findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The ticked formalities are joined by commas, and the same text is stored as
        // data_formalities_comment.
        assertEquals("合格证,商检单", activity.findViewById<TextView>(R.id.btn_formalities).text.toString())

        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        submit(activity)
        waitFor { orders().size == seedOrders + 1 }
        val order = orders().last()
        assertEquals("JZB", order.get("data_order_payment_method").asString)
        assertEquals("4403", order.get("data_pick_location_city_id").asString)
        assertEquals("合格证,商检单", order.get("data_formalities_comment").asString)
        // The stored rate "5" matches the "5%" the form showed.
        assertEquals("5", order.get("data_frz_formalities_price_rate").asString)
        assertEquals("2", order.get("data_buyer_pay_earnest").asString)
    }

    @Test
    fun theAgreementMustBeAccepted() {
        val activity = orderScreen("c2")
        // Without the agreement box checked, submit only shows a toast and writes nothing.
        submit(activity)
        assertEquals("请确认已阅读并知晓《示例平台订单服务协议》的全部内容", toast())
        assertEquals(seedOrders, orders().size)
    }

    @Test
    fun aCarThatCannotBePaidCannotBeOrdered() {
        // For car c4 the create button stays disabled.
        assertFalse(orderScreen("c4").findViewById<Button>(R.id.btn_create).isEnabled)
    }

    @Test
    fun theBackendRefusesTheDealersOwnCar() {
        // The backend refuses car c3 and the form shows its message in an AlertDialog, so no order
        // is added.
        val activity = orderScreen("c3")
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        submit(activity)
        waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("不能购买自己的车源", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(seedOrders, orders().size)
    }

    @Test
    fun filterRowsMarkOnlyTheSelectedRow() {
        // A bare AppCompatActivity only hosts the lists so they can be attached and laid out.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The constructor argument marks the selected row: in ScreenModelAdapter(1) only row 1
        // gets the primary colour, and in SimpleScreenAdapter(0) only row 0 gets an end drawable.
        val models = ScreenModelAdapter(1).apply { setList(listOf(ScreenModel("450", "3"), ScreenModel("350", "1"))) }
        val names = SimpleScreenAdapter(0).apply { setList(listOf("中规", "美规")) }
        fun rows(adapter: RecyclerView.Adapter<*>): RecyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            // Attaching the list to the activity's content view before layout lets its rows be
            // created.
            activity.setContentView(FrameLayout(activity).also { it.addView(this) })
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 2000)
        }
        val modelRows = rows(models)
        val primary = activity.getColor(R.color.colorPrimary)
        val first = modelRows.getChildAt(0)
        // The count "3" shows as "3条".
        assertEquals("3条", first.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals(activity.getColor(R.color.black_33), first.findViewById<TextView>(R.id.tv_name).currentTextColor)
        assertEquals(primary, modelRows.getChildAt(1).findViewById<TextView>(R.id.tv_name).currentTextColor)
        val nameRows = rows(names)
        assertNotNull(nameRows.getChildAt(0).findViewById<TextView>(R.id.tv_name).compoundDrawables[2])
        assertNull(nameRows.getChildAt(1).findViewById<TextView>(R.id.tv_name).compoundDrawables[2])
    }
}
