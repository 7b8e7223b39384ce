/*
 * Tests the order list screen. Its tabs are OrderListFragment2 instances, each keyed by an
 * orderType argument. OrderActivity is started through its own start methods, so the tab it opens
 * on comes from the intent, and rows are read from the matching fragment's RecyclerView. The tests
 * cover which tab opens, the order and status of rows, the keyword and date filters, and the
 * intents that rows and buttons start.
 */
package com.melrinix.marketing.ui.order

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.melrinix.marketing.ui.order2.OrderListFragment2
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderActivityTest {

    /**
     * open passes orderType to OrderActivity.start; for "4" the pager opens on page 3, and for "5"
     * on page 4.
     */
    private fun open(orderType: String): OrderActivity = launch(OrderActivity::class.java) { OrderActivity.start(it, orderType) }

    /**
     * first throws NoSuchElementException when no fragment with that orderType has been created.
     */
    private fun OrderActivity.list(orderType: String): RecyclerView =
        supportFragmentManager.fragments.filterIsInstance<OrderListFragment2>()
            .first { it.arguments?.getString("orderType") == orderType }.mRecyclerView

    /**
     * Reads only the rows currently laid out as children, not every item in the adapter.
     */
    private fun RecyclerView.statuses(): List<String> =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_status).text.toString() }

    @Test
    fun soldOrdersTabListsTheSellersOrdersAndTheKeywordNarrowsThem() {
        val activity = open("4")
        assertEquals(3, activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem)
        val list = activity.list("4")
        // Waits on the adapter's count, which is set before rows are laid out; the row check below
        // waits separately for children.
        waitFor { list.adapter!!.itemCount == 4 }
        assertEquals(listOf("NO1006", "NO1005", "NO1002", "NO1001"),
            (list.adapter as com.melrinix.marketing.ui.order2.adapter.OrderListAdapter2).data.map { it.data_out_trade_no })
        waitFor { list.childCount > 0 }
        // The first row is NO1006, whose status reads "待运营商移交手续".
        assertEquals("待运营商移交手续", list.statuses().first())
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would. The keyword "宝马" leaves only NO1002.
        activity.findViewById<EditText>(R.id.etSearch).apply { setText("宝马") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { list.adapter!!.itemCount == 1 }
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity2::class.java.name, next.component!!.className)
        assertEquals("NO1002", next.getStringExtra("code"))
    }

    @Test
    fun orderTypeFiveOpensTheToBeReviewedTab() {
        assertEquals(4, open("5").findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem)
    }

    @Test
    fun groupBuyingOrdersAskTheBuyerToConfirmTheSignUp() {
        // startGroup opens the group-buying orders, which load into the fragment with orderType
        // "1".
        val activity = launch(OrderActivity::class.java) { OrderActivity.startGroup(it) }
        val list = activity.list("1")
        waitFor { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("24小时未确认将自动取消", row.findViewById<TextView>(R.id.tv_tip).text.toString())
        val buttons = row.findViewById<com.melrinix.marketing.widget.OrderButtonGroup2>(R.id.group_btn)
        (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.first { it.text == "确定参与团购" }.performClick()
        val next = shadowOf(activity).nextStartedActivity
        // The target class is compared as a string, with the package name "gruop" as written.
        assertEquals("com.melrinix.marketing.ui.gruop.CreateGroupBuyingOrderActivity", next.component!!.className)
        // Takes the value of the first extra whatever its key; it must be the group order number
        // GO1001.
        assertEquals("GO1001", next.extras!!.keySet().map { next.extras!!.get(it) }.first())
    }

    @Test
    fun theDateFilterKeepsTheOrdersOfThatDay() {
        val activity = open("1")
        val list = activity.list("1")
        // Tab "1" loads eight orders before any filter.
        waitFor { list.adapter!!.itemCount == 8 }
        activity.findViewById<TextView>(R.id.btnDate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from zero, so 11 is the twelfth month.
        picker.updateDate(2026, 11, 3)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // One of the eight orders is left after the filter. The second wait lets its row be laid
        // out before its status is read.
        waitFor { list.adapter!!.itemCount == 1 }
        waitFor { list.childCount == 1 }
        assertEquals(listOf("待买家收车"), list.statuses())
    }
}
