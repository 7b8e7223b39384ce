/*
 * Pins down which buttons Order2Manager.renderOrderButton puts into an OrderButtonGroup2 for a
 * given role, order status and set of flags. buttons() builds one OrderButtonExtra in which only
 * the fields a test varies change. It renders that extra into a fresh group and returns the
 * titles. Each test compares those title lists for a handful of cases.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.widget.OrderButtonGroup2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which buttons Order2Manager.renderOrderButton gives by role and status (first one rightmost). */
@RunWith(RobolectricTestRunner::class)
class OrderButtonRulesTest {

    private fun buttons(
        role: String, status: String, method: String = "JZB", update: String = "", comments: String = "",
        contract: String = "", receipt: String = "", priceHide: String? = "0"
    ): List<String> {
        val group = OrderButtonGroup2(RuntimeEnvironment.getApplication())
        // Arguments are positional: role and status come first, method fifth, receipt sixth and
        // contract thirteenth. Update and comments are nineteenth and twentieth, and priceHide is
        // last. Every other value is the same in all tests.
        val extra = OrderButtonExtra(
            role, status, "NO9", "2000", method, receipt, "10", "1500", "1", "2", "3", "4", contract, "", "", "",
            "", "", update, comments, null, "0", "SOURCE", "1", null, priceHide
        )
        Order2Manager.renderOrderButton(RuntimeEnvironment.getApplication(), group, extra)
        return group.titles()
    }

    @Test
    fun sellerConfirmsOrCancelsANewOrder() {
        assertEquals(listOf("联系买家", "取消订单", "确认订单"), buttons("1", "DOUNIFIED"))
        // update = "1" inserts 修改车辆信息 between the contact and cancel buttons.
        assertEquals(listOf("联系买家", "修改车辆信息", "取消订单", "确认订单"), buttons("1", "DOUNIFIED", update = "1"))
    }

    @Test
    fun buyerPaysTheEarnestAndSeesTheContractOnlyWhenThereIsOne() {
        assertEquals(listOf("联系卖家", "联系运营商", "支付订金"), buttons("2", "WAIT_PAY_EARNEST"))
        assertEquals(listOf("联系卖家", "联系运营商", "确认收车"), buttons("2", "WAIT_BUYER_IMPORT_CAR"))
        // A non-empty contract value adds 查看合同发票 for the buyer.
        assertEquals(listOf("联系卖家", "联系运营商", "查看合同发票", "确认收车"), buttons("2", "WAIT_BUYER_IMPORT_CAR", contract = "c.png"))
    }

    @Test
    fun sellerPaysTheSupervisionFeeButNotInAnEarnestRefund() {
        assertEquals(listOf("联系买家", "联系运营商", "上传合同发票", "支付监管费"), buttons("1", "WAIT_SALES_PAY_SUP_FEE"))
        // In both earnest-refund statuses the seller keeps 上传合同发票 but loses 支付监管费.
        assertEquals(listOf("联系买家", "联系运营商", "上传合同发票"), buttons("1", "WAIT_BUYER_ASK_REFUND_EARNEST"))
        assertEquals(listOf("联系买家", "联系运营商", "上传合同发票"), buttons("1", "WAIT_FINANCE_AUTH_REFUND_EARNEST"))
    }

    @Test
    fun anyOtherRoleIsTheOperator() {
        // Role "3" gets contact buttons for both buyer and seller instead of one for the operator.
        assertEquals(listOf("联系买家", "联系卖家", "确认收车"), buttons("3", "WAIT_OPERATOR_IMPORT_CAR"))
        assertEquals(listOf("联系买家", "联系卖家", "确认移交手续"), buttons("3", "WAIT_OPERATOR_CONFIRM_FORMALITIES"))
        // This status has no action for role "3", so only the two contacts remain.
        assertEquals(listOf("联系买家", "联系卖家"), buttons("3", "DOUNIFIED"))
    }

    @Test
    fun reviewAndPriceButtonsFollowTheirFlags() {
        // Here the seller gets 更多 in place of 联系买家, with invoice, contract and review buttons
        // after it.
        assertEquals(listOf("更多", "上传合同发票", "开具服务费发票", "评价"), buttons("1", "SUCCESS", comments = "2"))
        // method "OTHER" drops both 上传合同发票 and 评价, leaving two buttons.
        assertEquals(listOf("联系买家", "开具服务费发票"), buttons("1", "SUCCESS", method = "OTHER"))
        // The comments flag depends on role: "2" gives the seller 评价 but not the buyer, and "1"
        // gives the buyer 评价.
        assertEquals(listOf("联系卖家", "联系运营商"), buttons("2", "SUCCESS", comments = "2"))
        assertEquals(listOf("联系卖家", "评价"), buttons("2", "CANCEL", comments = "1"))
        // priceHide "1" adds 显示价格 to a SIGN_UP order.
        assertEquals(listOf("联系买家", "显示价格", "查看营业执照"), buttons("1", "SIGN_UP", priceHide = "1"))
        assertEquals(listOf("联系买家", "开具服务费发票"), buttons("1", "CLOSED"))
    }
}
