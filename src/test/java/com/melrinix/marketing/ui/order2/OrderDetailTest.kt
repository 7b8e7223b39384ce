/*
 * Runs OrderDetailActivity2 against the test backend and checks what a seller or buyer sees and
 * what each button does to the stored order. detail() launches the screen for an order number and
 * returns once the first load is done. Tests then tap buttons in the OrderButtonGroup2 and answer
 * the dialogs that follow. They wait for the stored status, the shown status, a toast or a dialog
 * message to change. Several tests edit the store directly, before or after loading, to set up the
 * case the screen must handle.
 */
package com.melrinix.marketing.ui.order2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.waitFor
import com.melrinix.marketing.widget.OrderButtonGroup2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {

    private fun detail(no: String): OrderDetailActivity2 {
        val activity = com.melrinix.marketing.ui.order.launch(OrderDetailActivity2::class.java) { OrderDetailActivity2.start(it, no) }
        // The status line stays empty until the order has loaded, so every test starts from a
        // loaded screen.
        waitFor { activity.findViewById<TextView>(R.id.tv_order_status).text.isNotEmpty() }
        return activity
    }

    private fun OrderDetailActivity2.status() = findViewById<TextView>(R.id.tv_order_status).text.toString()
    private fun OrderDetailActivity2.buttons() = findViewById<OrderButtonGroup2>(R.id.group_btn)

    @Test
    fun withoutAnOrderNumberTheDetailShowsItsErrorStateEvenOnAnOrderEvent() {
        // The screen is built from a bare intent with no order number.
        val activity = Robolectric.buildActivity(OrderDetailActivity2::class.java).setup().get()
        // Posting EventOrderInfo and idling the main looper lets any subscriber run; the replace
        // view must still be GONE afterwards.
        com.mx.base.app.MxGlobal.bus.post(com.melrinix.marketing.event.EventOrderInfo())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.getMultiStateReplaceView()!!.visibility)
    }

    @Test
    fun sellerSeesTheBuyerTheCarAndTheSellerButtons() {
        val activity = detail("NO1002")
        assertEquals("待卖家放车", activity.status())
        assertEquals("买家信息", activity.findViewById<TextView>(R.id.tv_order_type_title).text.toString())
        assertEquals("宝马\u3000X7\u30002024款 加版", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        // Asserts at least three rows rather than an exact count.
        assertTrue(activity.findViewById<RecyclerView>(R.id.rv_user_info).adapter!!.itemCount >= 3)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_order_service).visibility)
        assertEquals(listOf("更多", "联系运营商", "上传合同发票", "确认放车"), activity.buttons().titles())
    }

    @Test
    fun theOverflowMenuHoldsTheRestAndRunsThem() {
        val activity = detail("NO1002")
        activity.buttons().tap("更多")
        // 更多 opens an AlertDialog whose list holds the buttons left out of the group.
        val menu = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(listOf("修改车辆信息", "联系买家"), (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it).toString() })
        // Position 1 is 联系买家, and the next assertion reads its dial intent.
        menu.listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tel:13800000002", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun releasingTheCarMovesTheOrderOnAndTheDetailShowsIt() {
        val activity = detail("NO1002")
        activity.buttons().tap("确认放车")
        // The action is sent only after the confirm dialog is answered.
        confirmDialog()
        waitFor { activity.status() == "待运营商收车" }
        assertEquals("WAIT_OPERATOR_IMPORT_CAR", storedStatus("NO1002"))
        assertEquals("已确认放车", latestToast())
    }

    @Test
    fun buyerAsksTheEarnestBack() {
        val activity = detail("NO1004")
        assertEquals("卖家信息", activity.findViewById<TextView>(R.id.tv_order_type_title).text.toString())
        activity.buttons().tap("申请退回订金")
        confirmDialog()
        waitFor { activity.status() == "待财务审核退回订金" }
        assertEquals("WAIT_FINANCE_AUTH_REFUND_EARNEST", storedStatus("NO1004"))
        // The backend stamps the refund request time along with the status change.
        assertTrue(storedOrder("NO1004").get("data_buyer_ask_refund_time").asString.isNotEmpty())
    }

    @Test
    fun anActionTheOrderNoLongerAllowsShowsTheBackendsAnswer() {
        val activity = detail("NO1003")
        // The stored status changes after the screen has loaded, so the button is still shown but
        // the backend now refuses the action. The test expects the backend's message and an
        // unchanged status.
        storedOrder("NO1003").addProperty("data_trade_order_status", "SUCCESS")
        activity.buttons().tap("确认收车")
        confirmDialog()
        waitFor { latestDialogMessage() == "订单当前状态不能进行此操作" }
        assertEquals("SUCCESS", storedStatus("NO1003"))
    }

    @Test
    fun cancellingIsOnlySentWhenConfirmed() {
        val activity = detail("NO1001")
        activity.buttons().tap("取消订单")
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button closed the dialog without sending anything. Idling lets queued work
        // run before the status is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("DOUNIFIED", storedStatus("NO1001"))
        activity.buttons().tap("取消订单")
        confirmDialog()
        waitFor { activity.status() == "已取消" }
        assertEquals("CANCEL", storedStatus("NO1001"))
    }

    @Test
    fun contactButtonsDialTheMatchingPhoneAndViewButtonsShowTheImages() {
        val activity = detail("NO1003")
        // Each contact button starts an ACTION_DIAL intent with the matching party's number as a
        // tel: URI.
        activity.buttons().tap("联系卖家")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000002", dial.data.toString())
        activity.buttons().tap("联系运营商")
        assertEquals("tel:13900000009", shadowOf(activity).nextStartedActivity.data.toString())
        activity.buttons().tap("查看合同发票")
        val pager = shadowOf(activity).nextStartedActivity
        assertEquals("com.mxit.mxui.image.ImagePagerActivity", pager.component!!.className)
        // The extra keys are not pinned here, so any extra whose value mentions contract-1003
        // counts.
        assertTrue(pager.extras!!.keySet().any { key -> pager.extras!!.get(key).toString().contains("contract-1003") })
    }

    @Test
    fun groupSellerShowsTheHiddenPrice() {
        // marketing.token is set for this test only and cleared in the finally block, so later
        // tests run without it.
        System.setProperty("marketing.token", "buyer-token")
        try {
            // The group order is edited in place before the screen loads, so the detail sees the
            // hidden flag; the same object is read at the end to check that the backend cleared
            // it.
            val stored = com.melrinix.marketing.TestApp.backend.store.getAsJsonArray("group_orders")
                .map { it.asJsonObject }.first { it.get("data_out_trade_no").asString == "GO1001" }
            stored.addProperty("data_is_price_hide", "1")
            val activity = detail("GO1001")
            val price = activity.findViewById<TextView>(R.id.tv_price)
            assertEquals("报名后可见", price.text.toString())
            activity.buttons().tap("显示价格")
            confirmDialog()
            // The button leaving the group signals that the reveal has come back.
            waitFor { !activity.buttons().titles().contains("显示价格") }
            assertEquals("145万", price.text.toString())
            assertEquals("0", stored.get("data_is_price_hide").asString)
        } finally {
            System.clearProperty("marketing.token")
        }
    }

    @Test
    fun sellerUploadsTheSalesContract() {
        val activity = detail("NO1002")
        // A picture is put in place before the upload dialogs open; the two first-item picks and
        // the confirm choose it.
        putPicture("contract.png")
        activity.buttons().tap("上传合同发票")
        pickDialogItem(0)
        pickDialogItem(0)
        confirmDialog()
        // ?.asString.orEmpty() covers the field being absent until the upload lands.
        waitFor { storedOrder("NO1002").get("data_sales_contract_image_url")?.asString.orEmpty().isNotEmpty() }
        assertEquals("WAIT_SALES_EXPORT_CAR", storedStatus("NO1002"))
    }

    @Test
    fun sellerEvaluatesTheBuyerOfADoneOrderOnce() {
        val activity = detail("NO1005")
        activity.buttons().tap("评价")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(EvaluateActivity::class.java.name, next.component!!.className)
        // EvaluateActivity is built from the intent the detail started, so it carries that order.
        val evaluate = Robolectric.buildActivity(EvaluateActivity::class.java, next).setup().get()
        evaluate.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        evaluate.findViewById<EditText>(R.id.et_content).setText("爽快")
        evaluate.findViewById<Button>(R.id.btn_commit).performClick()
        waitFor { storedOrder("NO1005").has("data_seller_evaluation") }
        waitFor { !activity.buttons().titles().contains("评价") }
        assertEquals(4, storedOrder("NO1005").getAsJsonObject("data_seller_evaluation").get("score").asInt)
        // A second submit from the same screen is refused, so the order takes one evaluation only.
        evaluate.findViewById<Button>(R.id.btn_commit).performClick()
        waitFor { latestDialogMessage() == "该订单不能评价" }
    }

    @Test
    fun evaluationNeedsAScore() {
        // Opened directly for NO1005 with no rating set, so the commit has to stop at the client's
        // score check.
        val evaluate = com.melrinix.marketing.ui.order.launch(EvaluateActivity::class.java) { EvaluateActivity.evaluateClient(it, "NO1005") }
        evaluate.findViewById<Button>(R.id.btn_commit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请选择评分", latestToast())
        // Nothing reaches the store when the score is missing.
        assertTrue(!storedOrder("NO1005").has("data_seller_evaluation"))
    }
}
