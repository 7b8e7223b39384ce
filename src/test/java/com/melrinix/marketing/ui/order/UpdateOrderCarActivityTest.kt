/*
 * Opens UpdateOrderCarActivity the way a seller does, from the order detail's 修改车辆信息 button, then
 * fills its fields and checks what lands in the backend store. openFromOrderButton flags a new
 * order as updatable so the detail renders that button. openFrom taps the button and builds the
 * update screen from the intent the detail started. inputs() collects the editable rows. Each test
 * commits and waits for the screen to finish before it reads the stored order.
 */
package com.melrinix.marketing.ui.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateOrderCarActivityTest {

    private fun newOrder(no: String) = storeRows("orders").first { it.s("data_out_trade_no") == no }

    /** The update screen reached from the order detail's "修改车辆信息", prefilled. */
    private fun openFromOrderButton(no: String): UpdateOrderCarActivity {
        // Without data_is_update "1" the detail has no 修改车辆信息 button to tap; OrderButtonRulesTest
        // shows update "1" adding it.
        newOrder(no).addProperty("data_is_update", "1")
        val detail = launch(OrderDetailActivity2::class.java) { OrderDetailActivity2.start(it, no) }
        // A non-empty status line marks the detail as loaded, and tapping earlier would find no
        // buttons.
        waitFor { detail.findViewById<TextView>(R.id.tv_order_status).text.isNotEmpty() }
        return openFrom(detail)
    }

    private fun openFrom(detail: Activity): UpdateOrderCarActivity {
        detail.findViewById<View>(R.id.group_btn).tapText("修改车辆信息")
        val a = Robolectric.buildActivity(UpdateOrderCarActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // Returns only once the first field is prefilled, so checks of the starting values do not
        // race the load.
        waitFor { a.inputs().first().text.isNotEmpty() }
        return a
    }

    /** Price, final price and VIN fields (the colour row comes first). */
    private fun UpdateOrderCarActivity.inputs(): List<EditText> = findViewById<ViewGroup>(R.id.layout_items).let { items ->
        (0 until items.childCount).mapNotNull { items.getChildAt(it).findViewById<EditText>(R.id.et_content) }
    }

    @Test
    fun sellerChangesColourPriceAndVinOfAnOrder() {
        val a = openFromOrderButton("NO1002")
        // inputs() skips rows without an et_content field, so the colour row drops out and the
        // list starts at the price; destructuring three values needs at least three such rows.
        val (price, finalPrice, vin) = a.inputs()
        assertEquals("78.5", price.text.toString())
        // Tapping the colour row opens a picker; the two picks give the 白 exterior and 棕 interior
        // checked below.
        a.findViewById<ViewGroup>(R.id.layout_items).getChildAt(0).performClick()
        pickItem(0) // 白
        pickItem(2) // 棕
        price.setText("76")
        finalPrice.setText("10")
        vin.setText("WDC1671231A123456")
        a.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { a.isFinishing }
        val order = newOrder("NO1002")
        // data_update_count reads 1 after this single commit, so the change was counted.
        assertEquals("白 棕 76 10 WDC1671231A123456 1", listOf("data_external_color", "data_interior_color", "data_price",
            "data_final_price", "data_vin_number", "data_update_count").joinToString(" ") { order.s(it) })
    }

    @Test
    fun sellerChangesPriceAndVinOfAnOldOrder() {
        val a = openFrom(openDetail("OO1001"))
        val (price, _, vin) = a.inputs()
        val colour = a.findViewById<ViewGroup>(R.id.layout_items).getChildAt(0).findViewById<TextView>(R.id.tv_content)
        // An old order prefills colour and price from its own record. The colour row is not
        // touched, and it reads back as the stored exterior colour 黑色.
        assertEquals("黑色/黑色 158.00", "${colour.text} ${price.text}")
        price.setText("150")
        vin.setText("WDCYC7DF1LX123456")
        a.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { a.isFinishing }
        assertEquals("150 WDCYC7DF1LX123456 黑色", listOf("data_price", "data_vin_number", "data_external_color")
            .joinToString(" ") { oldOrder("OO1001").s(it) })
    }

    @Test
    fun aShortVinIsNotSentAndASecondChangeIsTheLast() {
        val a = openFromOrderButton("NO1002")
        val vin = a.inputs()[2]
        // Ten characters are too few for a VIN, so the commit is refused and the stored VIN stays
        // empty.
        vin.setText("WDC1671231")
        a.findViewById<View>(R.id.btn_commit).performClick()
        idle()
        assertEquals("", newOrder("NO1002").s("data_vin_number"))

        // One change is already counted, so this commit of a 17-character VIN is the last one, and
        // the backend sets data_is_update to "0".
        newOrder("NO1002").addProperty("data_update_count", 1)
        vin.setText("WDC1671231A123456")
        // The 600 ms pause matches OrderPayTest's clickAgain, which waits out the commit button's
        // click throttle; without it the second tap could be dropped.
        Thread.sleep(600)
        a.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { a.isFinishing }
        assertEquals("0", newOrder("NO1002").s("data_is_update"))
    }
}
