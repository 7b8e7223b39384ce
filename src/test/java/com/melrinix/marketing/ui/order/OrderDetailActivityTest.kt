package com.melrinix.marketing.ui.order

import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.model.PostImage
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
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {

    private fun OrderDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun sellerConfirmsVinLocationAndAgreementThenPaysTheServiceFee() {
        val a = openDetail("OO1001")
        assertEquals("买家信息", a.text(R.id.tv_order_type_title))
        assertEquals("13900000002", a.text(R.id.tv_user_phone))
        val bar = a.findViewById<android.view.View>(R.id.group_btn)

        // Without the agreement ticked no pay menu opens.
        a.findViewById<EditText>(R.id.et_order_vin).setText("WDCYC7DF1LX123456")
        a.findViewById<EditText>(R.id.et_order_location).setText("天津港")
        val before = ShadowDialog.getLatestDialog()
        bar.tapText("支付服务费500元")
        assertSame(before, ShadowDialog.getLatestDialog())

        a.findViewById<CheckBox>(R.id.btn_check_contract).isChecked = true
        bar.tapText("支付服务费500元")
        pickItem(0) // 微信
        waitFor { alertMessage()?.startsWith("支付失败") == true }

        val payment = storeRows("old_order_payments").single()
        assertEquals("OO1001 WEIXIN service 500 unpaid",
            listOf("data_out_trade_no", "data_pay_type", "data_kind", "data_price", "data_status").joinToString(" ") { payment.s(it) })
        assertEquals(payment.s("data_payment_no"), PayUtil.lastPayment)
        assertEquals("WDCYC7DF1LX123456", oldOrder("OO1001").s("data_vin_number"))
    }

    @Test
    fun cancelAsksFirstThenReloadsAsCancelled() {
        val a = openDetail("OO1001")
        a.findViewById<android.view.View>(R.id.group_btn).tapText("取消订单")
        assertEquals("1", oldOrder("OO1001").s("data_status")) // nothing sent before OK
        pressOk()
        waitFor { a.text(R.id.tv_order_status) == "已取消" }
        assertEquals("-1", oldOrder("OO1001").s("data_status"))
    }

    @Test
    fun cancelOfAnOrderThatMovedOnShowsTheServerRefusal() {
        val a = openDetail("OO1001")
        oldOrder("OO1001").addProperty("data_status", "2")
        a.findViewById<android.view.View>(R.id.group_btn).tapText("取消订单")
        pressOk()
        waitFor { alertMessage() == "订单当前状态不能取消" }
    }

    @Test
    fun buyerRewardsATypedAmountThroughTheAwardDialog() {
        val a = openDetail("OO1002")
        assertEquals("卖家信息", a.text(R.id.tv_order_type_title))
        a.findViewById<android.view.View>(R.id.group_btn).tapText("打赏")
        val dialog = a.supportFragmentManager.findFragmentByTag("award") as AwardPriceDialog
        dialog.requireView().findViewById<EditText>(R.id.et_price).setText("66")
        dialog.requireView().findViewById<android.view.View>(R.id.btn_ok).performClick()
        waitFor { storeRows("old_order_payments").isNotEmpty() }
        val payment = storeRows("old_order_payments").single()
        assertEquals("award 66 WEIXIN", "${payment.s("data_kind")} ${payment.s("data_price")} ${payment.s("data_pay_type")}")
    }

    @Test
    fun toolbarHelpOpensTheDealExplanation() {
        val a = openDetail("OO1001")
        val help = a.findViewById<TextView>(R.id.base_toolbar_right1)
        assertEquals("交易说明", help.text.toString())
        help.performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ExplanationActivity::class.java.name, next.component!!.className)
        assertEquals(ExplanationActivity.TYPE_DEAL, next.getStringExtra(ExplanationActivity.KEY_EXPLANATION))
    }

    @Test
    fun invoiceButtonOpensInvoiceRequestWithTheServiceFee() {
        val a = openDetail("OO1002")
        a.findViewById<android.view.View>(R.id.group_btn).tapText("开具发票")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CreateInvoiceActivity::class.java.name, next.component!!.className)
        assertEquals("OO1002 500", next.getStringExtra("id") + " " + next.getStringExtra("price"))
    }

    @Test
    fun buyerAddsAPayReceiptFromThePicturesAndSavesIt() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "transfer.jpg").writeBytes(ByteArray(64) { it.toByte() })
        val a = openDetail("OO1002")
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the add tile
        idle()
        ShadowApplication.getInstance().latestPopupWindow.contentView.findViewById<android.view.View>(R.id.btn_see).performClick()
        idle()
        pickItem(0)
        pressOk()
        waitFor { PostImage.getPostImagesUrl(a.mImages).contains(",file:") }

        a.findViewById<android.view.View>(R.id.group_btn).tapText("保存凭证信息")
        waitFor { oldOrder("OO1002").getAsJsonArray("data_pay_receipt_image_list").size() == 2 }
        val saved = oldOrder("OO1002").getAsJsonArray("data_pay_receipt_image_list").map { it.asString }
        assertTrue(saved[1].endsWith("transfer.jpg"))
    }

    @Test
    fun receiptWithAllImagesRemovedIsRefusedOnSave() {
        val a = openDetail("OO1002")
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(2, list.adapter!!.itemCount) // the saved image and the add tile
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.remove).performClick()
        a.findViewById<android.view.View>(R.id.group_btn).tapText("保存凭证信息")
        waitFor { alertMessage() == "请上传支付凭证" }
        assertEquals(listOf("uploads/receipt-1.jpg"), oldOrder("OO1002").getAsJsonArray("data_pay_receipt_image_list").map { it.asString })
    }
}
