/*
 * Exercises the JZB account screens. It covers opening a personal account in two steps, refusing a
 * wrong code or a second account, the info screen's per-type buttons, upgrading an old account,
 * and swapping the bound card. The marketing.token property picks the signed-in user: with
 * buyer-token the rows read back belong to u2, and tests that leave it unset read u1's rows.
 * Results are checked on screen through dialog texts and in the rows of TestApp.backend.store.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class JzbAccountTest {

    @After
    fun signOut() {
        System.clearProperty("marketing.token")
    }

    private fun intent(cls: Class<*>, type: String) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra(JzbRegisterActivity.JZB_ACCOUNT_TYPE, type)

    private fun store(key: String) = TestApp.backend.store.getAsJsonArray(key).map { it.asJsonObject }

    private fun account(user: String, type: String): JsonObject? =
        store("jzb_pay_accounts").firstOrNull { it.get("data_user_id").asString == user && it.get("data_account_type")?.asString == type }

    private fun text(activity: android.app.Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /**
     * Returns null when there is no dialog yet or it lacks the view, so it can be polled before
     * any dialog appears.
     */
    private fun dialogText(id: Int): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    /** Opens a personal account for the buyer (who has only a company one) up to step two. */
    private fun registerStepOne(): JzbRegisterActivity {
        System.setProperty("marketing.token", "buyer-token")
        // GR is the personal type, so the company fields stay hidden.
        val activity = Robolectric.buildActivity(JzbRegisterActivity::class.java, intent(JzbRegisterActivity::class.java, "GR")).setup().get()
        waitFor { activity.findViewById<View>(R.id.et_name) != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_company).visibility)
        text(activity, R.id.et_name, "李明")
        text(activity, R.id.et_id_no, "110101199001011234")
        text(activity, R.id.et_phone, "13900001111")
        activity.findViewById<View>(R.id.btn_next).performClick()
        // Step two is reached once tv_phone shows the number entered in step one.
        waitFor { activity.findViewById<TextView>(R.id.tv_phone)?.text?.contains("13900001111") == true }
        return activity
    }

    @Test
    fun opensAPersonalAccountInTwoSteps() {
        val activity = registerStepOne()
        // Reads the verification code from the single pending registration written by step one;
        // single throws if there are none or several.
        val code = store("jzb_registers").single().get("data_code").asString
        text(activity, R.id.et_bank_name, "招商银行")
        text(activity, R.id.et_card_no, "6225880012345678")
        text(activity, R.id.et_code, code)
        activity.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { dialogText(R.id.tv_success_title) == "见证宝已成功开通" }

        val opened = account("u2", "GR")!!
        assertEquals("李明 个人见证宝", opened.get("data_account_name").asString)
        // The card number is masked down to its first and last four digits after the bank name, so
        // 6225880012345678 becomes 6225****5678.
        assertEquals("招商银行 6225****5678", opened.get("data_bank_name").asString)
        assertEquals("1", store("users").first { it.get("data_user_id").asString == "u2" }.get("data_is_open_gr_jzb").asString)
        // The pending registration is removed once the account is opened.
        assertTrue(store("jzb_registers").isEmpty())
    }

    @Test
    fun aWrongCodeOpensNothing() {
        val activity = registerStepOne()
        text(activity, R.id.et_bank_name, "招商银行")
        text(activity, R.id.et_card_no, "6225880012345678")
        // The entered code does not match the stored one, so the error alert appears and no GR
        // account is created for u2.
        text(activity, R.id.et_code, "000000x")
        activity.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { dialogText(android.R.id.message) == "验证码错误" }
        assertEquals(null, account("u2", "GR"))
    }

    @Test
    fun anOpenedAccountCannotBeOpenedAgain() {
        // Without a token this runs as u1, who already holds a GS account, so the request is
        // refused at btn_next.
        val activity = Robolectric.buildActivity(JzbRegisterActivity::class.java, intent(JzbRegisterActivity::class.java, "GS")).setup().get()
        waitFor { activity.findViewById<View>(R.id.et_company_name) != null }
        listOf(R.id.et_company_name, R.id.et_credit_code, R.id.et_name, R.id.et_id_no).forEach { text(activity, it, "x") }
        text(activity, R.id.et_phone, "13900001111")
        activity.findViewById<View>(R.id.btn_next).performClick()
        waitFor { dialogText(android.R.id.message) == "见证宝账户已开通" }
    }

    @Test
    fun infoShowsEachAccountAndItsNextStep() {
        System.setProperty("marketing.token", "buyer-token")
        val activity = Robolectric.buildActivity(JzbInfoActivity::class.java).setup().get()
        // The buyer has no GR account yet, so its button offers to open one, while the GS button
        // offers an upgrade.
        waitFor { activity.findViewById<TextView>(R.id.btn_gr).text == "去开通" }
        assertEquals("升级", activity.findViewById<TextView>(R.id.btn_gs).text)
        activity.findViewById<View>(R.id.btn_gr).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(JzbRegisterActivity::class.java.name, started.component!!.className)
        assertEquals("GR", started.getStringExtra(JzbRegisterActivity.JZB_ACCOUNT_TYPE))
    }

    @Test
    fun upgradesAnOldAccount() {
        System.setProperty("marketing.token", "buyer-token")
        val activity = Robolectric.buildActivity(JzbSupplementActivity::class.java, intent(JzbSupplementActivity::class.java, "GS")).setup().get()
        text(activity, R.id.et_id_no, "91120000MA05")
        text(activity, R.id.et_phone, "13800000002")
        activity.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { dialogText(R.id.tv_success_title) == "升级成功" }
        // The upgrade clears data_is_old to "0" on the buyer's GS account.
        assertEquals("0", account("u2", "GS")!!.get("data_is_old").asString)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_right).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unbindsTheCardThenAddsOneFromTheBankList() {
        val activity = Robolectric.buildActivity(JzbUnbindActivity::class.java, intent(JzbUnbindActivity::class.java, "GS")).setup().get()
        // u1's GS account starts with a 平安银行 card ending in 0101.
        waitFor { activity.findViewById<TextView>(R.id.tv_card).text == "平安银行 6222****0101" }
        activity.findViewById<View>(R.id.btn_unbind).performClick()
        waitFor { dialogText(R.id.tv_success_title)?.startsWith("解绑成功") == true }
        // Unbinding empties the bank name and keeps the account row.
        assertEquals("", account("u1", "GS")!!.get("data_bank_name").asString)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_right).performClick()
        val banks = activity.findViewById<RecyclerView>(R.id.rv_bank)
        waitFor { banks.adapter?.itemCount == 3 }
        // Measures and lays out the bank list so the holder at position 1 exists. That row is the
        // bank the new card is stored under.
        banks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        banks.layout(0, 0, 1080, 1920)
        banks.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        text(activity, R.id.et_card_no, "6222020000003333")
        activity.findViewById<View>(R.id.btn_bind).performClick()
        waitFor { activity.isFinishing }
        // Binding stores the bank name with the new card masked, so 6222020000003333 becomes
        // 6222****3333.
        assertEquals("工商银行 6222****3333", account("u1", "GS")!!.get("data_bank_name").asString)
    }
}
