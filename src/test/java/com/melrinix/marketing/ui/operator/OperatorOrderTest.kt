/*
 * Walks an operator through the new-style order screens, checking the buttons shown and the status
 * written to the backend store. Each test runs with the marketing.token system property set to the
 * operator token before it and cleared after it. The detail helper starts
 * OperatorOrderDetailActivity through its own start method and waits until the status line is
 * filled, so assertions begin on a loaded order. Status changes are checked twice: on screen, and
 * through storedStatus and storedOrder, which read the store directly.
 */
package com.melrinix.marketing.ui.operator

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.OperatorConfirmFormalitiesActivity
import com.melrinix.marketing.ui.order2.OrderListFragment2
import com.melrinix.marketing.ui.order2.confirmDialog
import com.melrinix.marketing.ui.order2.pickDialogItem
import com.melrinix.marketing.ui.order2.putPicture
import com.melrinix.marketing.ui.order2.storedOrder
import com.melrinix.marketing.ui.order2.storedStatus
import com.melrinix.marketing.ui.order2.tap
import com.melrinix.marketing.ui.order2.texts
import com.melrinix.marketing.ui.order2.titles
import com.melrinix.marketing.startFromMine
import com.melrinix.marketing.waitFor
import com.melrinix.marketing.widget.OrderButtonGroup2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OperatorOrderTest {

    @Before
    fun signInAsOperator() {
        // System properties are JVM-wide, so every screen built in the test sees the operator
        // token.
        System.setProperty("marketing.token", "operator-token")
    }

    @After
    fun signOut() {
        // Cleared after each test so later tests in the same JVM do not run as the operator.
        System.clearProperty("marketing.token")
    }

    private fun detail(no: String): OperatorOrderDetailActivity {
        // launch runs the screen's own start with the application context. It then builds the
        // activity from the intent that start recorded, and fails if start opened another class.
        val activity = com.melrinix.marketing.ui.order.launch(OperatorOrderDetailActivity::class.java) { OperatorOrderDetailActivity.start(it, no) }
        // A non-empty status is the sign that the order has been loaded and bound.
        waitFor { activity.findViewById<TextView>(R.id.tv_order_status).text.isNotEmpty() }
        return activity
    }

    @Test
    fun operatorReceivesTheCarFromTheDetail() {
        val activity = detail("NO1007")
        val buttons = activity.findViewById<OrderButtonGroup2>(R.id.group_btn)
        // For NO1007 the group shows exactly these three buttons, in this order.
        assertEquals(listOf("联系买家", "联系卖家", "确认收车"), buttons.titles())
        // rv_user_info2 holds three entries for this order.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_user_info2).adapter!!.itemCount)
        buttons.tap("确认收车")
        // The receive action goes through only after the confirmation dialog is accepted.
        confirmDialog()
        // The page reloads to the next step, and the store holds WAIT_PAY_BALANCE for the order.
        waitFor { activity.findViewById<TextView>(R.id.tv_order_status).text.toString() == "待买家支付尾款" }
        assertEquals("WAIT_PAY_BALANCE", storedStatus("NO1007"))
    }

    @Test
    fun theOperatorsListFromTheMineTabShowsTheOrdersWaitingAndOpensOne() {
        // Opens the list the way a user does, from the mine tab's btn_operator_orders button.
        val activity = startFromMine(R.id.btn_operator_orders, OperatorOrderActivity::class.java)
        val tabs = activity.findViewById<android.view.ViewGroup>(R.id.top_indicator)
        // The tab title carries the number of orders in it, here two.
        waitFor { "待处理(2)" in tabs.texts() }
        (tabs.getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<OrderListFragment2>()
            .first { it.arguments?.getString("orderType") == "2" }.mRecyclerView
        // Two rows, NO1007 first. The row shows the same three buttons as the detail page for this
        // status.
        waitFor { list.childCount == 2 }
        val row = list.getChildAt(0)
        assertEquals("订单号:NO1007", row.findViewById<TextView>(R.id.tv_no).text.toString())
        assertEquals("待运营商收车", row.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(listOf("联系买家", "联系卖家", "确认收车"), row.findViewById<OrderButtonGroup2>(R.id.group_btn).titles())
        row.performClick()
        // Tapping the row opens the operator detail with the order number in "code".
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OperatorOrderDetailActivity::class.java.name, next.component!!.className)
        assertEquals("NO1007", next.getStringExtra("code"))
    }

    @Test
    fun operatorHandsThePaperworkOverWithPhotos() {
        val activity = detail("NO1006")
        // This button does not change the order itself; it only starts
        // OperatorConfirmFormalitiesActivity.
        activity.findViewById<OrderButtonGroup2>(R.id.group_btn).tap("确认移交手续")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OperatorConfirmFormalitiesActivity::class.java.name, next.component!!.className)
        val confirm = Robolectric.buildActivity(OperatorConfirmFormalitiesActivity::class.java, next).setup().get()
        // Committing with no photo is refused: NO1006 keeps WAIT_OPERATOR_CONFIRM_FORMALITIES.
        confirm.findViewById<Button>(R.id.btn_commit).performClick()
        assertEquals("WAIT_OPERATOR_CONFIRM_FORMALITIES", storedStatus("NO1006"))

        // putPicture prepares transfer.png before the add flow. The flow then goes through the
        // first dialog item and the confirm dialog, and the wait ends once rv_photos lists one
        // photo.
        putPicture("transfer.png")
        confirm.findViewById<TextView>(R.id.btn_add_photo).performClick()
        pickDialogItem(0)
        confirmDialog()
        waitFor { confirm.findViewById<RecyclerView>(R.id.rv_photos).adapter!!.itemCount == 1 }
        confirm.findViewById<EditText>(R.id.et_comment).setText("原件已交")
        // With a photo and a comment, the commit moves the order on to
        // WAIT_BUYER_CONFIRM_FORMALITIES and stores both the image URL and the comment. The screen
        // then finishes.
        confirm.findViewById<Button>(R.id.btn_commit).performClick()
        waitFor { storedStatus("NO1006") == "WAIT_BUYER_CONFIRM_FORMALITIES" }
        assertTrue(storedOrder("NO1006").get("data_formalities_image_url").asString.isNotEmpty())
        assertEquals("原件已交", storedOrder("NO1006").get("data_formalities_comment").asString)
        waitFor { confirm.isFinishing }
    }
}
