package com.melrinix.marketing.ui.account

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateAccountActivityTest {

    private fun fill(activity: CreateAccountActivity, name: String, mobile: String, title: String) {
        activity.findViewById<EditText>(R.id.et_name).setText(name)
        activity.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        activity.findViewById<EditText>(R.id.et_title).setText(title)
        activity.findViewById<TextView>(R.id.btn_save).performClick()
    }

    private fun accounts() = TestApp.backend.store.getAsJsonArray("child_accounts").map { it.asJsonObject }

    private fun dialogText(id: Int): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun addsASubAccountAndContinueAddingClearsTheForm() {
        val activity = Robolectric.buildActivity(CreateAccountActivity::class.java).setup().get()
        fill(activity, "李 四", "13912345678", "经理")
        waitFor { dialogText(R.id.tv_success_title) == "账号添加成功" }
        val added = accounts().last()
        assertEquals("李四", added.get("data_name").asString)
        assertEquals("u1", added.get("data_parent_user_id").asString)
        assertEquals("1", added.get("data_auth1").asString)

        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_success_left).performClick()
        assertEquals("", activity.findViewById<EditText>(R.id.et_mobile).text.toString())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aWrongMobileIsRefusedBeforeAnyCall() {
        val activity = Robolectric.buildActivity(CreateAccountActivity::class.java).setup().get()
        fill(activity, "李四", "1391234", "经理")
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号" }
        assertEquals(1, accounts().size)
    }

    @Test
    fun aMobileInUseShowsTheBackendMessage() {
        val activity = Robolectric.buildActivity(CreateAccountActivity::class.java).setup().get()
        fill(activity, "李四", "13800000011", "经理")
        waitFor { (ShadowDialog.getLatestDialog() as? Dialog)?.findViewById<TextView>(android.R.id.message)?.text == "该手机号已被使用" }
        assertEquals(1, accounts().size)
    }
}
