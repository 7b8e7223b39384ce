/*
 * Drives the group-buy screens under Robolectric against the in-memory TestApp backend, whose JSON
 * store the tests both seed and read back. Each test launches a screen through launch, detail or
 * orderScreen, clicks its views, and then checks two things: what the screen shows and which rows
 * the backend wrote. Some tests edit store rows directly, before or during a flow, to set up a
 * case. The sign-up tests share the signUp helper and the static PayUtil.paid switch. The @After
 * method resets that switch to false, so a test that paid cannot leak into one that expects
 * payment to fail.
 */
package com.melrinix.marketing.ui.gruop

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventCreateNewCar
import com.melrinix.marketing.startFromMine
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.melrinix.marketing.waitFor
import com.mx.base.app.MxGlobal
import com.mxit.mxpay.PayUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupBuyingTest {
    /**
     * A getter rather than a stored value, so every access reads whatever store TestApp.backend
     * holds at that moment.
     */
    private val store get() = TestApp.backend.store

    /**
     * The rows returned are the store's own JsonObject instances, because asJsonObject only casts.
     * So addProperty on a returned row changes what the backend serves next, and tests rely on
     * this to alter data mid-flow.
     */
    private fun rows(key: String) = store.getAsJsonArray(key).map { it.asJsonObject }

    /**
     * Throws NoSuchElementException when no group buy has the id, so a wrong id fails the test at
     * once instead of producing null.
     */
    private fun group(id: String) = rows("group_buys").first { it.get("data_id").asString == id }

    /**
     * Throws when the property is absent, since get returns null for a missing member and asString
     * is then called on null.
     */
    private fun JsonObject.s(name: String) = get(name).asString

    private inline fun <reified A : Activity> launch(vararg extras: Pair<String, Any>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)
        // Int values stay Int extras, which is how the detail-type constants travel and are later
        // read with getIntExtra. Every other value is put as its toString, so the receiving screen
        // reads it with getStringExtra.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        // setup drives the activity through create, start and resume, so the returned screen is
        // already visible.
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /**
     * Null unless the latest dialog is an AlertDialog that is still showing. Waiting for a
     * non-null value therefore waits for an error alert specifically, not for any dialog.
     */
    private fun errorShown(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun detail(id: String, type: Int): GroupBuyingCarDetailActivity {
        // The detail screen is launched only once a user is signed in. The second wait, on tv_name
        // having text, guarantees the group buy has been loaded before the caller asserts.
        waitFor { AppHolder.user != null }
        return launch<GroupBuyingCarDetailActivity>("key_car_id" to id, GroupBuyingCarDetailActivity.KEY_GROUP_DETAIL_TYPE to type)
            .also { a -> waitFor { a.text(R.id.tv_name).isNotEmpty() } }
    }

    @After
    fun unpaid() {
        // Tests that need a successful payment set this flag to true; resetting it keeps the
        // remaining tests on the failing-payment path.
        PayUtil.paid = false
    }

    @Test
    fun pickerListsOwnFreeCarsReloadsOnNewCarAndStartsAGroupBuy() {
        val activity = launch<GroupBuyingSelectActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // At the start only one of the user's free cars is listed. Its name is checked first, and
        // it is the c5 car that the group button carries below.
        waitFor { list.adapter!!.itemCount == 1 }
        val name = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text
        assertTrue(name.startsWith("丰田 陆地巡洋舰"))

        // Adds c5 again under id c9 so the new car matches c5 in every other field. deepCopy keeps
        // the two store rows separate, so setting data_id on the copy leaves c5 unchanged.
        store.getAsJsonArray("cars").add(rows("cars").first { it.s("data_id") == "c5" }.deepCopy().apply { addProperty("data_id", "c9") })
        // The test relies on this event alone to make the open picker reload, which raises the
        // list from 1 to 2 items.
        MxGlobal.bus.post(EventCreateNewCar())
        waitFor { list.adapter!!.itemCount == 2 }

        // Position 0 still holds c5 after the reload, as the extra check below confirms.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_group).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CreateGroupBuyingActivity::class.java.name, next.component!!.className)
        assertEquals("c5", next.getStringExtra("key_car_id"))
    }

    private fun fill(activity: Activity, start: String, end: String) {
        // Fixed values (price 66, earnest 300, 2 cars) mean the tests using fill differ only in
        // their start and end dates.
        mapOf(R.id.et_price to "66", R.id.et_earnest to "300", R.id.et_start_time to start, R.id.et_end_time to end,
            R.id.et_car_amount to "2").forEach { (id, v) -> activity.findViewById<EditText>(id).setText(v) }
        activity.findViewById<View>(R.id.btn_commit).performClick()
    }

    @Test
    fun aNewGroupBuyWaitsForReview() {
        val activity = launch<CreateGroupBuyingActivity>("key_car_id" to "c5")
        fill(activity, "2027-03-01", "2027-03-10")
        waitFor { rows("group_buys").any { it.s("data_car_id") == "c5" } }
        val created = rows("group_buys").first { it.s("data_car_id") == "c5" }
        assertEquals("WAITING_AUDIT", created.s("data_status"))
        // The form's end date is stored as the last second of that day, so 2027-03-10 becomes
        // 2027-03-10 23:59:59.
        assertEquals("2027-03-10 23:59:59", created.s("data_end_time"))
        // Waiting on tv_success_title makes sure the latest dialog is the success dialog before
        // its title is read.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success_title) != null }
        assertEquals("提交成功，等待审核", dialogText(R.id.tv_success_title))
    }

    @Test
    fun anEndBeforeTheStartIsRefused() {
        val activity = launch<CreateGroupBuyingActivity>("key_car_id" to "c5")
        fill(activity, "2027-03-10", "2027-03-01")
        waitFor { errorShown() != null }
        assertEquals("结束时间须晚于开始时间", errorShown())
        // The refusal comes before anything is stored, so no group buy for c5 may exist
        // afterwards.
        assertFalse(rows("group_buys").any { it.s("data_car_id") == "c5" })
    }

    @Test
    fun aRejectedGroupBuyShowsTheReasonAndIsResubmitted() {
        // GB1004 is a rejected group buy. In review mode its button offers resubmission and the
        // reasons list holds two entries.
        val review = detail("GB1004", GroupBuyingCarDetailActivity.GROUP_DETAIL_TYPE_REVIEW)
        assertEquals("重新提交审核", review.text(R.id.btn_commit))
        val reasons = review.findViewById<RecyclerView>(R.id.rvGroupBuyingReview)
        assertEquals(2, reasons.adapter!!.itemCount)
        review.findViewById<View>(R.id.btn_commit).performClick()
        val next = shadowOf(review).nextStartedActivity
        assertEquals("GB1004", next.getStringExtra("key_group_buying_id"))

        // Builds the edit screen from the exact intent the detail screen started, so it receives
        // GB1004 through key_group_buying_id instead of a car id.
        val edit = Robolectric.buildActivity(CreateGroupBuyingActivity::class.java, next).setup().get()
        // Waits until the stored price 135 has been loaded into the form, so the edit to 130 below
        // is made on the loaded values.
        waitFor { edit.findViewById<EditText>(R.id.et_price).text.toString() == "135" }
        assertEquals("2027-01-01", edit.findViewById<EditText>(R.id.et_start_time).text.toString())
        edit.findViewById<EditText>(R.id.et_price).setText("130")
        edit.findViewById<View>(R.id.btn_commit).performClick()
        // Resubmitting returns the row to WAITING_AUDIT and stores the new price 130 in place of
        // 135.
        waitFor { group("GB1004").s("data_status") == "WAITING_AUDIT" }
        assertEquals("130", group("GB1004").s("data_price"))
        val waiting = detail("GB1004", GroupBuyingCarDetailActivity.GROUP_DETAIL_TYPE_REVIEW)
        // Reopened while awaiting review, the button shows the under-review text and is disabled.
        assertEquals("审核中", waiting.text(R.id.btn_commit))
        assertFalse(waiting.findViewById<View>(R.id.btn_commit).isEnabled)
    }

    private fun signUp(activity: GroupBuyingCarDetailActivity, payButton: Int) {
        activity.findViewById<View>(R.id.btn_commit).performClick()
        // The confirm dialog must mention the 500元 fee before the test agrees to pay it.
        assertTrue(dialogText(R.id.tv_content).contains("500元"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // Runs pending main-thread work so the join_pay dialog fragment is attached before it is
        // looked up. Otherwise findFragmentByTag could return null and the cast would throw.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val pay = activity.supportFragmentManager.findFragmentByTag("join_pay") as JoinGroupPayDialog
        pay.requireView().findViewById<View>(payButton).performClick()
    }

    @Test
    fun signingUpPaysTheFeeAndOpensTheGroupOrder() {
        val activity = detail("GB1001", GroupBuyingCarDetailActivity.GROUP_DETAIL_TYPE_BUY)
        assertEquals("报名", activity.text(R.id.btn_commit))
        // Before sign-up, the price is replaced by a placeholder and the shop layout is hidden.
        assertEquals("报名后可见", activity.text(R.id.tv_price))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_shop).visibility)
        // Makes the payment step report success for this test only; the @After method resets it.
        PayUtil.paid = true
        signUp(activity, R.id.btn_pay_ali)
        // The payment service tells the backend that the fee is paid.
        waitFor { rows("group_sign_ups").any { it.s("data_group_id") == "GB1001" } }
        rows("group_sign_ups").first { it.s("data_group_id") == "GB1001" }.addProperty("data_status", "PAID")
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success_title) != null }
        assertEquals("支付成功", dialogText(R.id.tv_success_title))
        val order = rows("group_orders").first { it.s("data_group_id") == "GB1001" }
        // The GB1001 order is created in SIGN_UP state with u1 as buyer, which shows the default
        // signed-in user here is u1.
        assertEquals("SIGN_UP", order.s("data_trade_order_status"))
        assertEquals("u1", order.s("data_buyer_id"))

        // The success dialog's right button opens the order detail screen and closes this detail
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_right).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity2::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGroupBuyOnOfferOpenedFromTheMineTabIsNotSignedUpToByAnUnpaidFee() {
        val groups = startFromMine(R.id.btn_group_list, GroupBuyingListActivity::class.java)
        val list = groups.supportFragmentManager.fragments.filterIsInstance<GroupBuyingListFragment>()
            .first { it.arguments?.getString("type") == GroupBuyingListFragment.TYPE_ALL }.mRecyclerView
        // childCount counts laid-out rows, and three are expected. The first row opens GB1001,
        // whose rows the checks below read back.
        waitFor { list.childCount == 3 }
        list.getChildAt(0).performClick()
        val activity = Robolectric.buildActivity(GroupBuyingCarDetailActivity::class.java, shadowOf(groups).nextStartedActivity).setup().get()
        waitFor { activity.text(R.id.tv_name).isNotEmpty() }
        // PayUtil.paid is false here, so this payment attempt fails.
        signUp(activity, R.id.btn_pay_wx)
        waitFor { errorShown() != null }
        assertTrue(errorShown()!!.startsWith("支付失败"))
        assertEquals("UNPAID", rows("group_sign_ups").first { it.s("data_group_id") == "GB1001" }.s("data_status"))
        // After the failed payment the sign-up stays UNPAID and no group order is created.
        assertTrue(rows("group_orders").none { it.s("data_group_id") == "GB1001" })
    }

    @Test
    fun buttonFollowsTheDatesAndTheSignUp() {
        val coming = detail("GB1002", GroupBuyingCarDetailActivity.GROUP_DETAIL_TYPE_BUY)
        // GB1002 has not started yet: its button is disabled and a countdown to the start is
        // shown.
        assertEquals("即将开始", coming.text(R.id.btn_commit))
        assertFalse(coming.findViewById<View>(R.id.btn_commit).isEnabled)
        assertTrue(coming.text(R.id.tv_countdown).startsWith("团购开始还剩"))

        val ended = detail("GB1003", GroupBuyingCarDetailActivity.GROUP_DETAIL_TYPE_BUY)
        // GB1003 has ended: its shop layout becomes visible and opens the shop with id u2.
        assertEquals("团购结束", ended.text(R.id.btn_commit))
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.layout_shop).visibility)
        ended.findViewById<View>(R.id.layout_shop).performClick()
        val shop = shadowOf(ended).nextStartedActivity
        assertEquals(com.melrinix.marketing.ui.shop.ShopActivity::class.java.name, shop.component!!.className)
        assertEquals("u2", shop.getStringExtra("key_shop_id"))
    }

    private fun orderScreen(): CreateGroupBuyingOrderActivity =
        launch<CreateGroupBuyingOrderActivity>(CreateGroupBuyingOrderActivity.KEY_GROUP_BUYING_ORDER_ID to "GO1001")
            .also { a -> waitFor { a.text(R.id.tv_name).isNotEmpty() } }

    @Test
    fun theBuyerConfirmsTheOrderOfAnEndedGroupBuy() {
        val activity = orderScreen()
        assertEquals("线下交易", activity.text(R.id.btn_pay_type))
        assertTrue(activity.findViewById<View>(R.id.btn_create).isEnabled)
        // One increase is accepted and the stored count ends at 2. The test below shows that two
        // increases exceed the stock.
        activity.findViewById<View>(R.id.btn_increase).performClick()
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        activity.findViewById<View>(R.id.btn_create).performClick()
        waitFor { activity.isFinishing }
        val order = rows("group_orders").first { it.s("data_out_trade_no") == "GO1001" }
        // Confirming moves the order from WAIT_BUYER_CONFIRM_SIGN_UP to DOUNIFIED.
        assertEquals("DOUNIFIED", order.s("data_trade_order_status"))
        assertEquals("2", order.s("data_count"))
    }

    @Test
    fun aWitnessPaidOrderNeedsAPickUpCity() {
        // Setting GB1003 to JZB before opening GO1001 changes that screen's pay-type label, so
        // GO1001 takes its payment type from GB1003.
        group("GB1003").addProperty("data_payment_type", "JZB")
        val activity = orderScreen()
        assertEquals("见证宝支付", activity.text(R.id.btn_pay_type))
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        // No pick-up city has been chosen, so submitting is refused with a toast.
        activity.findViewById<View>(R.id.btn_create).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val toast = org.robolectric.shadows.ShadowToast.getLatestToast()
        // When the toast text is null or empty, the text is read from the toast's view instead:
        // either the view itself if it is a TextView, or its message child.
        val shown = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() }
            ?: (toast.view as? TextView)?.text?.toString() ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        assertEquals("请选择提车地点", shown)
        // The refusal leaves the order in its waiting state.
        assertEquals("WAIT_BUYER_CONFIRM_SIGN_UP", rows("group_orders").first().s("data_trade_order_status"))
    }

    @Test
    fun moreCarsThanInStockAreRefused() {
        val activity = orderScreen()
        // Two increases ask for more cars than are in stock, so the order is refused and keeps its
        // state.
        repeat(2) { activity.findViewById<View>(R.id.btn_increase).performClick() }
        activity.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        activity.findViewById<View>(R.id.btn_create).performClick()
        waitFor { errorShown() != null }
        assertEquals("库存不足", errorShown())
        assertEquals("WAIT_BUYER_CONFIRM_SIGN_UP", rows("group_orders").first().s("data_trade_order_status"))
    }

    private fun bind(adapter: com.chad.library.adapter.base.BaseQuickAdapter<com.melrinix.marketing.ui.gruop.adapter.GroupBuying, *>,
                     item: com.melrinix.marketing.ui.gruop.adapter.GroupBuying): View {
        // Hosts the adapter in a bare AppCompatActivity, so the row is bound outside any group-buy
        // screen.
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        adapter.setList(listOf(item))
        // An explicit measure and a 1000x2000 layout make the RecyclerView create and bind its
        // single row, so child 0 exists.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.getChildAt(0)
    }

    @Test
    fun groupBuyRowsShowTheirStatusAndOpenTheDetail() {
        // The row below joins "80" with "万" into 80万 and shows "2" inside its sign-up count text.
        val item = com.melrinix.marketing.ui.gruop.adapter.GroupBuying("GB1001", "丰田", "埃尔法", "3.5L", "中规", "白", "黑",
            "90万", "2", "80", "", "万", "ACTIVE")
        val row = bind(com.melrinix.marketing.ui.gruop.adapter.GroupBuyingAdapter(), item)
        assertEquals("已有2人报名", row.findViewById<TextView>(R.id.tv_user_num).text.toString())
        assertEquals("80万", row.findViewById<TextView>(R.id.tv_price).text.toString())
        // The plain adapter hides the group button on this row.
        assertEquals(View.GONE, row.findViewById<View>(R.id.btn_group).visibility)

        // With a companion set, MyGroupBuyingAdapter shows the companion's status and price text
        // instead of the raw fields, so the price reads 报名后可见 rather than 80万.
        item.companion = GroupBuyingCompanion(GroupBuyingStatus.STARTING, 3, "报名后可见", true, "立即报名", 0)
        val mine = bind(com.melrinix.marketing.ui.gruop.adapter.MyGroupBuyingAdapter(), item)
        assertEquals("立即报名", mine.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("报名后可见", mine.findViewById<TextView>(R.id.tv_price).text.toString())
        mine.performClick()
        // Clicking the row opens the detail screen in buy mode, read here from the application's
        // record of started activities.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GroupBuyingCarDetailActivity.GROUP_DETAIL_TYPE_BUY, next.getIntExtra(GroupBuyingCarDetailActivity.KEY_GROUP_DETAIL_TYPE, -1))
    }
}
