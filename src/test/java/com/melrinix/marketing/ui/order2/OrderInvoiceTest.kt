/*
 * Exercises the service-fee invoice screens of order NO1005 against the test backend.
 * paidServiceFee stores one pay record with a chosen invoice state. tapFee opens
 * OrderInvoiceActivity and taps that record's row. The screen the tap starts depends on the state:
 * "0" leads to CreateInvoice2Activity and "2" to InvoiceList2Activity. Each test builds the next
 * screen from that intent, submits it, and reads the returned record to see what the backend
 * wrote.
 */
package com.melrinix.marketing.ui.order2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melrinix.marketing.R
import com.melrinix.marketing.loadedPage
import com.melrinix.marketing.ui.order.InvoiceViewActivity
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 12: the service-fee invoices of an order: ask for one, list the issued ones, mail them. */
@RunWith(RobolectricTestRunner::class)
class OrderInvoiceTest {

    /** NO1005's seller (the caller) paid its service fee; its invoice is in the given state. */
    private fun paidServiceFee(invoice: String = "0"): JsonObject {
        // Builds a PAID SERVICE_FEE record of 2000.00 paid by u1, with the same head text the
        // tests type when asking for the invoice.
        val fee = JsonObject().apply {
            addProperty("data_payment_no", "NO1005-P1"); addProperty("data_goods_type", "SERVICE_FEE")
            addProperty("data_price", "2000.00"); addProperty("payer", "u1"); addProperty("status", "PAID")
            addProperty("invoice_status", invoice)
            addProperty("invoice_head", "滨海平行进口车行")
            // Only state "2" gets a list of issued invoices: one entry whose number the view test
            // looks for.
            if (invoice == "2") add("invoice_url_list", JsonParser.parseString(
                """[{"data_kprq":"2026-12-01","data_url":"invoice/00000001.pdf","data_fphm":"00000001"}]"""))
        }
        // The order's pay_records is replaced by an array holding just this record. The same
        // object is returned, and the tests read the backend's writes through it.
        storedOrder("NO1005").add("pay_records", JsonArray().apply { add(fee) })
        return fee
    }

    private fun RecyclerView.row(i: Int): View {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its visible rows;
        // before that, findViewHolderForAdapterPosition gives null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Taps the fee's row of the order's invoice page and returns the screen it starts. */
    private fun tapFee(): Intent {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderInvoiceActivity::class.java).putExtra("id", "NO1005")
        val activity = Robolectric.buildActivity(OrderInvoiceActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvInvoice)
        // One row is expected because paidServiceFee stored one record.
        waitFor { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertEquals("订单服务费", (row as ViewGroup).texts().first())
        row.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private fun createInvoice(tax: String) {
        val next = tapFee()
        assertEquals(CreateInvoice2Activity::class.java.name, next.component!!.className)
        val create = Robolectric.buildActivity(CreateInvoice2Activity::class.java, next).setup().get()
        create.findViewById<EditText>(R.id.et_head).setText("滨海平行进口车行")
        create.findViewById<EditText>(R.id.et_number).setText(tax)
        create.findViewById<View>(R.id.btn_commit).performClick()
        // Idling lets the DialogFragment tagged "confirm" be added before it is looked up;
        // otherwise the cast of a null lookup throws.
        shadowOf(Looper.getMainLooper()).idle()
        (create.supportFragmentManager.findFragmentByTag("confirm") as DialogFragment).requireView()
            .findViewById<View>(R.id.btn_ok).performClick()
    }

    @Test
    fun sellerAsksForTheServiceFeeInvoiceAndItIsIssued() {
        val fee = paidServiceFee()
        createInvoice("91310000MA1K000000")
        // The backend issues the invoice: the status goes from "0" to "2", the head is kept, and
        // one issued entry appears.
        waitFor { fee.get("invoice_status").asString == "2" }
        assertEquals("滨海平行进口车行", fee.get("invoice_head").asString)
        assertEquals(1, fee.getAsJsonArray("invoice_url_list").size())
    }

    @Test
    fun aWrongTaxNumberIssuesNothing() {
        val fee = paidServiceFee()
        // A 5-character tax number, against the 18 characters accepted in the test above.
        createInvoice("12345")
        waitFor { latestDialogMessage() == "税号格式不正确" }
        assertEquals("0", fee.get("invoice_status").asString)
    }

    @Test
    fun anIssuedInvoiceIsShownAndMailed() {
        val fee = paidServiceFee(invoice = "2")
        val next = tapFee()
        assertEquals(InvoiceList2Activity::class.java.name, next.component!!.className)
        val list = Robolectric.buildActivity(InvoiceList2Activity::class.java, next).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        rows.row(0).performClick()
        val view = shadowOf(list).nextStartedActivity
        assertEquals(InvoiceViewActivity::class.java.name, view.component!!.className)
        // loadedPage returns the text of the page the view screen loaded, and the assertion prints
        // it if a value is missing.
        val page = loadedPage(Robolectric.buildActivity(InvoiceViewActivity::class.java, view).setup().get())
        assertTrue(page, listOf("00000001", "滨海平行进口车行", "2000.00").all { it in page })
        // Mailing goes through a dialog with an address field; after OK, the backend adds the
        // entered address to invoice_mails.
        list.findViewById<View>(R.id.btn_email).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_email).setText("finance@example.com")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        waitFor { fee.getAsJsonArray("invoice_mails")?.size() == 1 }
        assertEquals("finance@example.com", fee.getAsJsonArray("invoice_mails")[0].asString)
    }

    @Test
    fun onlyAPaidFeeCanBeInvoiced() {
        val fee = paidServiceFee()
        // The record is made UNPAID after it is stored, and the create screen is opened directly
        // with id, type and price extras instead of through the list.
        fee.addProperty("status", "UNPAID")
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateInvoice2Activity::class.java)
            .putExtra("id", "NO1005").putExtra("type", "SERVICE_FEE").putExtra("price", "2000.00")
        val create = Robolectric.buildActivity(CreateInvoice2Activity::class.java, intent).setup().get()
        create.findViewById<EditText>(R.id.et_head).setText("滨海平行进口车行")
        create.findViewById<EditText>(R.id.et_number).setText("91310000MA1K000000")
        create.findViewById<View>(R.id.btn_commit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (create.supportFragmentManager.findFragmentByTag("confirm") as DialogFragment).requireView()
            .findViewById<View>(R.id.btn_ok).performClick()
        // The backend refuses an unpaid fee and leaves invoice_status at "0".
        waitFor { latestDialogMessage() == "该费用未支付，不能开具发票" }
        assertEquals("0", fee.get("invoice_status").asString)
    }
}
