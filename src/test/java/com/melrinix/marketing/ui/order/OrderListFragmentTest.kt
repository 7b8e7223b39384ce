/*
 * Drives OrderListFragment inside a real activity under Robolectric and reads the row names back
 * from its RecyclerView. list() attaches the fragment with an orderType argument and returns its
 * list. Each test waits for the adapter to reach an expected count before reading names, because
 * rows arrive after the fragment is shown.
 */
package com.melrinix.marketing.ui.order

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.other.ExplanationActivity
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderListFragmentTest {

    /** The old list of one order type, in a screen of the app (it needs a BaseActivity host). */
    private fun list(orderType: String): RecyclerView {
        val host = Robolectric.buildActivity(ExplanationActivity::class.java).setup().get()
        val fragment = OrderListFragment().apply { arguments = bundleOf("orderType" to orderType) }
        // commitNow attaches the fragment synchronously, so requireView on the next line already
        // has a view to search.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView().findViewById(R.id.recyclerView)
    }

    /**
     * Measures, then lays the list out 1080 wide and 5000 tall before each lookup so the adapter
     * binds view holders; a row placed beyond that height would have no holder, and the !! would
     * throw.
     */
    private fun RecyclerView.names(): List<String> = (0 until adapter!!.itemCount).map {
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString()
    }

    @Test
    fun soldTabListsTheSellersOrdersAndARowButtonReachesItsHandler() {
        val rows = list("4")
        waitFor { rows.adapter!!.itemCount == 2 }
        assertEquals(listOf("奔驰 G级 G500 2020款 标准型", "路虎 揽胜 3.0T 创世加长版"), rows.names())

        // The first row's 取消订单 button is tapped and the prompt confirmed; the handler has run once
        // OO1001 reports "-1" for data_status.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.group_btn).tapText("取消订单")
        pressOk()
        waitFor { oldOrder("OO1001").s("data_status") == "-1" }
    }

    @Test
    fun allTabListsEveryOrderOfTheDealerOnly() {
        val rows = list("0")
        waitFor { rows.adapter!!.itemCount == 3 }
        // Only the first word of each name is compared, after sorting, so the order in which rows
        // come back does not matter.
        assertEquals(listOf("丰田", "奔驰", "路虎"), rows.names().map { it.substringBefore(" ") }.sorted())
    }
}
