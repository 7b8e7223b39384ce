/*
 * Exercises the invoice screens of the old orders: requesting an invoice, refusing one for an
 * unpaid order, listing issued invoices and mailing them. Screens are reached in two ways. One is
 * from the order detail, by tapping a button in its group and building the intent that tap
 * started. The other is directly, with the order number in the "id" extra. Results are read back
 * from the backend store through oldOrder and storeRows, and from the dialog on top through
 * alertMessage or ShadowDialog.
 */
package com.melrinix.marketing.ui.order

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.loadedPage
import com.melrinix.marketing.waitFor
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

@RunWith(RobolectricTestRunner::class)
class OldInvoiceTest {

    /**
     * Opens the detail of no and taps the button titled button, looking in the "更多" menu if it is
     * not shown directly. Returns the intent that tap started, for building the next screen.
     */
    private fun fromDetail(no: String, button: String): Intent =
        openDetail(no).let { it.findViewById<View>(R.id.group_btn).tapText(button); shadowOf(it).nextStartedActivity }

    /** Types title and tax number, taps submit and OK in the confirm dialog. */
    private fun CreateInvoiceActivity.request() {
        findViewById<EditText>(R.id.et_head).setText("滨海平行进口车行")
        findViewById<EditText>(R.id.et_number).setText("91120000MA05")
        findViewById<View>(R.id.btn_commit).performClick()
        // Lets the confirm dialog fragment be added so findFragmentByTag("confirm") finds it. The
        // cast throws if no dialog appeared.
        idle()
        (supportFragmentManager.findFragmentByTag("confirm") as InvoiceConfirmDialog).requireView()
            .findViewById<View>(R.id.btn_ok).performClick()
    }

    @Test
    fun invoiceIsRequestedAfterTheConfirmDialog() {
        val a = Robolectric.buildActivity(CreateInvoiceActivity::class.java, fromDetail("OO1002", "开具发票")).setup().get()
        // tv_price reads 500 for OO1002.
        assertEquals("500", a.findViewById<TextView>(R.id.tv_price).text.toString())
        a.findViewById<View>(R.id.btn_commit).performClick()
        idle()
        assertNull(a.supportFragmentManager.findFragmentByTag("confirm")) // no title yet

        Thread.sleep(600) // the commit button takes one tap per 500 ms
        a.request()
        // The request counts as done when the stored order's data_invoice_status reaches "20",
        // with the title typed in request() saved as data_invoice_buyername.
        waitFor { oldOrder("OO1002").s("data_invoice_status") == "20" }
        assertEquals("滨海平行进口车行", oldOrder("OO1002").s("data_invoice_buyername"))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success_title)?.text?.toString() == "发票开具成功" }
    }

    @Test
    fun invoiceOfAnUnpaidOrderIsRefused() {
        // Opened with the order number in "id" and no detail page in front, so the request is sent
        // for the unpaid OO1001.
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateInvoiceActivity::class.java).putExtra("id", "OO1001")
        Robolectric.buildActivity(CreateInvoiceActivity::class.java, intent).setup().get().request()
        waitFor { alertMessage() == "订单未支付，不能开票" }
        // The refused request leaves data_invoice_status at "-2".
        assertEquals("-2", oldOrder("OO1001").s("data_invoice_status"))
    }

    @Test
    fun issuedInvoicesAreListedOpenedAndMailed() {
        val a = Robolectric.buildActivity(InvoiceListActivity::class.java, fromDetail("OO1003", "查看发票")).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // OO1003 has two issued invoices.
        waitFor { list.adapter!!.itemCount == 2 }
        // measure(0, 0) passes an unspecified spec with no size. The fixed layout that follows
        // gives the list room, so the holder at position 1 exists.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val view = shadowOf(a).nextStartedActivity
        assertEquals(InvoiceViewActivity::class.java.name, view.component!!.className)
        // InvoiceViewActivity is built from the row's intent and must load a page containing
        // "04400002".
        assertTrue(loadedPage(Robolectric.buildActivity(InvoiceViewActivity::class.java, view).setup().get()).contains("04400002"))

        // Taps the mail button, types address into the dialog's et_email and presses OK. It idles
        // after each tap so the dialog and the request are handled.
        fun mail(address: String) {
            a.findViewById<View>(R.id.btn_email).performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_email).setText(address)
            dialog.findViewById<View>(R.id.btn_ok).performClick()
            idle()
        }
        // An address without "@" is refused on screen and adds no row to invoice_mails.
        mail("dealer-at-example")
        waitFor { alertMessage() == "邮箱格式不正确" }
        assertEquals(0, storeRows("invoice_mails").size)
        Thread.sleep(600)
        // A well-formed address is sent: one invoice_mails row records the order number and the
        // address.
        mail("dealer@example.com")
        waitFor { storeRows("invoice_mails").size == 1 }
        assertEquals("OO1003 dealer@example.com", storeRows("invoice_mails")[0].let { it.s("data_out_trade_no") + " " + it.s("data_email") })
    }

    @Test
    fun invoiceNotYetIssuedShowsTheWaitTip() {
        // OO1002 has no issued invoice yet, so the list shows the wait tip and stays empty.
        val intent = Intent(RuntimeEnvironment.getApplication(), InvoiceListActivity::class.java).putExtra("id", "OO1002")
        val a = Robolectric.buildActivity(InvoiceListActivity::class.java, intent).setup().get()
        waitFor { alertMessage() == "开票中，请耐心等待" }
        assertEquals(0, a.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }
}
