/*
 * Tests the old order detail page from the seller and buyer sides: paying the service fee,
 * cancelling, rewarding, opening the deal explanation and managing payment receipts. Each test
 * opens a loaded detail with openDetail and taps action buttons through tapText, which also
 * reaches buttons kept in the "更多" menu. Effects are checked in the backend store via oldOrder and
 * storeRows, and on screen through the alert on top. OO1001 shows the buyer's details and OO1002
 * the seller's.
 */
package com.melrinix.marketing.ui.order

import android.os.Environment
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.other.ExplanationActivity
import com.melrinix.marketing.waitFor
import com.mxit.mxpay.PayUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {

    private fun OrderDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Buttons may sit directly in group_btn or behind its "更多" menu; tapText handles both.
     */
    private fun OrderDetailActivity.tap(title: String) = findViewById<View>(R.id.group_btn).tapText(title)

    /**
     * The receipt image paths stored on the order, in stored order.
     */
    private fun receipts(no: String) = oldOrder(no).getAsJsonArray("data_pay_receipt_image_list").map { it.asString }

    @Test
    fun sellerConfirmsVinLocationAndAgreementThenPaysTheServiceFee() {
        val a = openDetail("OO1001")
        // OO1001 shows the buyer's section title and phone.
        assertEquals("买家信息 13900000002", a.text(R.id.tv_order_type_title) + " " + a.text(R.id.tv_user_phone))
        a.findViewById<EditText>(R.id.et_order_vin).setText("WDCYC7DF1LX123456")
        a.findViewById<EditText>(R.id.et_order_location).setText("天津港")
        // The dialog on top before the tap. If the same object is still the latest afterwards, the
        // tap opened nothing.
        val before = ShadowDialog.getLatestDialog()
        a.tap("支付服务费500元")
        assertSame(before, ShadowDialog.getLatestDialog()) // agreement not ticked: no pay menu

        a.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        a.tap("支付服务费500元")
        pickItem(0) // 微信
        // The payment is created and the page then reports a failure, so the stored row stays
        // unpaid.
        waitFor { alertMessage()?.startsWith("支付失败") == true }
        // single() also checks that exactly one payment row was created.
        val payment = storeRows("old_order_payments").single()
        assertEquals("OO1001 WEIXIN service 500 unpaid",
            listOf("data_out_trade_no", "data_pay_type", "data_kind", "data_price", "data_status").joinToString(" ") { payment.s(it) })
        // PayUtil.lastPayment holds the payment number the page handed on, which must be the
        // stored row's.
        assertEquals(payment.s("data_payment_no"), PayUtil.lastPayment)
        // The VIN typed before paying was saved on the order.
        assertEquals("WDCYC7DF1LX123456", oldOrder("OO1001").s("data_vin_number"))
    }

    @Test
    fun cancelAsksFirstThenReloadsAsCancelled() {
        val a = openDetail("OO1001")
        a.tap("取消订单")
        assertEquals("1", oldOrder("OO1001").s("data_status")) // nothing sent before OK
        pressOk()
        waitFor { a.text(R.id.tv_order_status) == "已取消" }
        assertEquals("-1", oldOrder("OO1001").s("data_status"))
    }

    @Test
    fun cancelOfAnOrderThatMovedOnShowsTheServerRefusal() {
        val a = openDetail("OO1001")
        // The stored status moves on after the page has loaded, so the page still offers cancel
        // while the backend refuses it.
        oldOrder("OO1001").addProperty("data_status", "2")
        a.tap("取消订单")
        pressOk()
        waitFor { alertMessage() == "订单当前状态不能取消" }
    }

    @Test
    fun buyerRewardsATypedAmountThroughTheAwardDialog() {
        val a = openDetail("OO1002")
        // OO1002 shows the seller's section title.
        assertEquals("卖家信息", a.text(R.id.tv_order_type_title))
        a.tap("打赏")
        // The award dialog is a fragment tagged "award", and requireView() gives its content.
        val dialog = (a.supportFragmentManager.findFragmentByTag("award") as AwardPriceDialog).requireView()
        dialog.findViewById<EditText>(R.id.et_price).setText("66")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        waitFor { storeRows("old_order_payments").isNotEmpty() }
        val payment = storeRows("old_order_payments").single()
        // The typed 66 is stored as an award paid by WEIXIN, with no payment menu picked in
        // between.
        assertEquals("award 66 WEIXIN", "${payment.s("data_kind")} ${payment.s("data_price")} ${payment.s("data_pay_type")}")
    }

    @Test
    fun toolbarHelpOpensTheDealExplanation() {
        val help = openDetail("OO1001").findViewById<TextView>(R.id.base_toolbar_right1)
        // The toolbar's right text opens ExplanationActivity with TYPE_DEAL under KEY_EXPLANATION.
        assertEquals("交易说明", help.text.toString())
        help.performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ExplanationActivity::class.java.name, next.component!!.className)
        assertEquals(ExplanationActivity.TYPE_DEAL, next.getStringExtra(ExplanationActivity.KEY_EXPLANATION))
    }

    @Test
    fun buyerAddsAPayReceiptFromThePicturesAndSavesIt() {
        // Registers the jpg to image/jpeg mapping so the picked file's type can be resolved.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // Writes 64 bytes as transfer.jpg in the public Pictures directory; the stored receipt
        // path must later end with this name.
        File(pictures, "transfer.jpg").writeBytes(ByteArray(64) { it.toByte() })
        val a = openDetail("OO1002")
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Position 1 is the add tile, after the one saved receipt.
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the add tile
        idle()
        // The add tile opens a popup. btn_see in it, then the first item of the list dialog and
        // its OK button, select the picture.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btn_see).performClick()
        idle()
        pickItem(0)
        pressOk()
        // Saving is tapped only after the new image reports isUploaded.
        waitFor { a.mImages.last().isUploaded }
        a.tap("保存凭证信息")
        // The stored list grows from one path to two, with the new one last.
        waitFor { receipts("OO1002").size == 2 }
        assertTrue(receipts("OO1002")[1].endsWith("transfer.jpg"))
    }

    @Test
    fun receiptWithAllImagesRemovedIsRefusedOnSave() {
        val a = openDetail("OO1002")
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(2, list.adapter!!.itemCount) // the saved image and the add tile
        // Removing the one saved image leaves only the add tile.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.remove).performClick()
        a.tap("保存凭证信息")
        waitFor { alertMessage() == "请上传支付凭证" }
        // The refused save leaves the stored list as it was.
        assertEquals(listOf("uploads/receipt-1.jpg"), receipts("OO1002"))
    }
}
