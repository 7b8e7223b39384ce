/*
 * Makes up the four pages of the final-payment wizard, and they share one OrderPayFinalViewModel
 * scoped to the activity. The JZB path goes from page 0, where askPayBalance has the bank send a
 * code, to page 1, which stores the code. The remittance path goes from page 0 through page 2 to
 * page 3, which stores the joined photo urls. Both paths end in host.commitRemittance. The view
 * model's commitPayParams then chooses remittance when remittanceImageUrl is non-empty and JZB
 * confirmation otherwise.
 */
package com.melrinix.marketing.ui.order2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseFragment
import com.uber.autodispose.autoDispose
import java.math.BigDecimal

/** A page of OrderPayFinalActivity: shares the activity's view model and moves its pages. */
abstract class OrderPayFinalPage : BaseFragment() {

    /**
     * The provider is keyed by the activity, so every page gets the same instance, and its state
     * outlives any single page.
     */
    val viewModel: OrderPayFinalViewModel
        get() = ViewModelProvider(requireActivity()).get(OrderPayFinalViewModel::class.java)

    /**
     * The cast holds only while the page sits in OrderPayFinalActivity.
     */
    val host: OrderPayFinalActivity
        get() = requireActivity() as OrderPayFinalActivity

    override fun getMultiStateReplaceView(): View? = null

    override fun initData() {
    }
}

/** Page 0: the balance due (final price less the paid earnest, in 万), paid from JZB or by remittance. */
class OrderPayFinal0Fragment : OrderPayFinalPage() {

    override fun getLayoutId(): Int = R.layout.fragment_order_pay_final0

    override fun initView(parentView: View) {
        parentView.findViewById<View>(R.id.btn_pay_jzb).setOnClickListener {
            // Page 1 opens only after this request succeeds, since it expects the bank to have
            // sent the code by then.
            viewModel.askPayBalance().toMain()
                .doOnSubscribe { showLoadingDialog() }
                .autoDispose(scopeProvider)
                .subscribe({
                    dismissDialog()
                    host.next(1)
                }, { showErrorDialog(handlerErrorInfo(it)) })
        }
        // The remittance path needs no server call until page 3 commits.
        parentView.findViewById<View>(R.id.btn_pay_remittance).setOnClickListener { host.next(2) }
    }

    override fun initData() {
        // Fetches the order by the number passed to initOrderTradeNo, which must be set before
        // this page loads.
        viewModel.getOrderDetail().toMain()
            .autoDispose(scopeProvider)
            .subscribe({
                val view = requireView()
                view.findViewById<TextView>(R.id.tv_final_price).text = "成交价 ¥${it.data_final_price}万"
                view.findViewById<TextView>(R.id.tv_earnest).text = "已付订金 ¥${it.data_buyer_pay_earnest}万"
                view.findViewById<TextView>(R.id.tv_balance).text = "应付尾款 ¥${balance(it)}万"
            }, { ToastUtils.showShort(handlerErrorInfo(it)) })
    }

    /**
     * A value that cannot be parsed counts as zero. For example, "30.50" minus "2" gives "28.5",
     * and "30" minus "10" gives "20" because toPlainString avoids "2E+1". The result is negative
     * when the earnest exceeds the price.
     */
    private fun balance(order: OrderDetailBean2): String =
        (order.data_final_price.toBigDecimalOrNull() ?: BigDecimal.ZERO)
            .subtract(order.data_buyer_pay_earnest.toBigDecimalOrNull() ?: BigDecimal.ZERO)
            .stripTrailingZeros().toPlainString()
}

/** Page 1: the verify code the bank sent; confirming pays the balance from JZB. */
class OrderPayFinal1Fragment : OrderPayFinalPage() {

    override fun getLayoutId(): Int = R.layout.fragment_order_pay_final1

    override fun initView(parentView: View) {
        parentView.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // Trimmed, so a code of only spaces counts as empty.
            val code = parentView.findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            viewModel.verifyCode = code
            // Clearing the url makes commitPayParams take the JZB confirmation branch, even if
            // page 3 had set photos earlier.
            viewModel.remittanceImageUrl = ""
            host.commitRemittance()
        }
    }
}

/** Page 2: how to remit the balance; then the remittance photos are given on page 3. */
class OrderPayFinal2Fragment : OrderPayFinalPage() {

    override fun getLayoutId(): Int = R.layout.fragment_order_pay_final2

    override fun initView(parentView: View) {
        parentView.findViewById<View>(R.id.btn_remitted).setOnClickListener { host.next(3) }
    }
}

/** Page 3: the remittance photos, picked and uploaded; committing pays the balance by remittance. */
class OrderPayFinal3Fragment : OrderPayFinalPage() {

    private val photoAdapter = OrderPhotoAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_order_pay_final3

    override fun initView(parentView: View) {
        parentView.findViewById<RecyclerView>(R.id.rv_photos).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = photoAdapter
        }
        parentView.findViewById<View>(R.id.btn_add_photo).setOnClickListener {
            // Each pick allows up to 5 images, and uploads add their urls to the list as they
            // finish.
            pickAndUploadPhotos(requireContext(), 5) { photoAdapter.addData(it) }
        }
        parentView.findViewById<View>(R.id.btn_commit).setOnClickListener {
            if (photoAdapter.data.isEmpty()) {
                ToastUtils.showShort("请上传汇款凭证")
                return@setOnClickListener
            }
            // A non-empty string here is what makes commitPayParams take the remittance branch.
            viewModel.remittanceImageUrl = photoAdapter.data.joinToString(",")
            host.commitRemittance()
        }
    }
}
