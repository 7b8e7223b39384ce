/*
 * Checks that ExplanationActivity picks its title and help rows from the type passed to start(),
 * and that tapping a heading row opens and closes its text. open() builds the activity from the
 * intent start() actually fires, and rows() lays the list out again on each call, so rows inserted
 * or removed by a tap get view holders before they are read.
 */
package com.melrinix.marketing.ui.other

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExplanationActivityTest {

    /**
     * Starts through the companion start() and then builds from the next started intent, so the
     * extras start() puts are what the activity receives.
     */
    private fun open(type: String): ExplanationActivity {
        val app = RuntimeEnvironment.getApplication()
        ExplanationActivity.start(app, type)
        return Robolectric.buildActivity(ExplanationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun ExplanationActivity.title() = findViewById<TextView>(R.id.base_toolbar_tv_title).text.toString()

    /** The help rows, laid out; text(i) is row i's text. */
    private fun ExplanationActivity.rows(): RecyclerView = findViewById<RecyclerView>(R.id.recyclerView).apply {
        // Layout is needed before findViewHolderForAdapterPosition returns holders, and the tall
        // height lets every row get one.
        measure(0, 0)
        layout(0, 0, 1080, 10000)
    }

    private fun RecyclerView.text(i: Int) = (findViewHolderForAdapterPosition(i)!!.itemView as TextView).text.toString()

    @Test
    fun dealHelpShowsNineClosedHeadingsAndATapOpensOne() {
        val a = open(ExplanationActivity.TYPE_DEAL)
        assertEquals("交易说明", a.title())
        assertEquals(9, a.rows().adapter!!.itemCount)
        assertEquals("2.关于全款发车", a.rows().text(1))
        // Tapping heading 1 inserts its text as row 2, so the count goes from 9 to 10; a second
        // tap on the same heading removes it again.
        a.rows().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(10, a.rows().adapter!!.itemCount)
        assertEquals(true, a.rows().text(2).startsWith("买卖双方建立沟通洽谈后"))
        a.rows().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(9, a.rows().adapter!!.itemCount)
    }

    @Test
    fun logisticsAndDepositHelpHaveTheirOwnTitlesAndTexts() {
        val logistics = open(ExplanationActivity.TYPE_LOGISTICS)
        assertEquals("物流流程", logistics.title())
        assertEquals(2, logistics.rows().adapter!!.itemCount) // its one heading starts open
        val deposit = open(ExplanationActivity.TYPE_DEPOSIT_TRANSFER)
        assertEquals("关于定金移库", deposit.title())
        // The deposit help has four rows and its first row is a heading text.
        assertEquals(4, deposit.rows().adapter!!.itemCount)
        assertEquals("定金移库的分类？", deposit.rows().text(0))
    }
}
