package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.order2.model.JzbPayAccount
import com.melrinix.marketing.ui.order2.model.JzbPayAccountAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.net.parseHttp
import com.mx.base.ui.BaseBottomDialog
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 见证宝支付
 *
 */
class OrderJzbPayDialog(private val firstPrice: String,
                        @Deprecated("暂时不加") private val logisticsPrice: String,
                        private val payCallback: ((JzbPayAccount) -> Unit)?) : BaseBottomDialog() {

    /**
     * The adapter holds the single selection in checkedItem and checkedId. The item click listener
     * writes them, and commit reads the selection back through getCheckedItem.
     */
    private val accountAdapter = JzbPayAccountAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_order_jzb_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 实付金额（元）
        val price = BigDecimal(firstPrice).multiply(BigDecimal("10000"))
            .setScale(2, RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString()

        // firstPrice is in 万 units and must parse as a BigDecimal. Its raw text is shown here,
        // while tv_price shows it converted to yuan: multiplied by 10000, rounded HALF_UP to 2
        // places, with trailing zeros stripped. For example, "1.23456" becomes 12345.60 and
        // displays as 12345.6. "2" becomes 20000.00 and displays as "20000", because toPlainString
        // avoids the 2E+4 form that stripping would otherwise print.
        requireView().findViewById<TextView>(R.id.tv_first_price).text = "¥ ${firstPrice}万"
        requireView().findViewById<TextView>(R.id.tv_price).text = "¥${price}元"

        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }


        requireView().findViewById<RecyclerView>(R.id.rv_account).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_account).adapter = accountAdapter
        // Selection is single: tapping a row's child view overwrites both selection fields.
        // notifyDataSetChanged then redraws every row, so the previously checked row loses its
        // check.
        accountAdapter.setOnItemChildClickListener { _, _, position ->
            val item: JzbPayAccount = accountAdapter.getItem(position)
            accountAdapter.checkedItem = item
            accountAdapter.checkedId = item.data_jzb_account_id
            accountAdapter.notifyDataSetChanged()
        }

        requireView().findViewById<Button>(R.id.btn_pay).click(scopeProvider) {
            commit()
        }


        // Accounts are fetched each time the view is created. The progress bar is shown on
        // subscribe and hidden on both success and error. AutoDispose ties the subscription to
        // scopeProvider, so it is disposed with the dialog's scope.
        Api.jzbPayAccount
            .parseHttp()
            .toMain()
                .doOnSubscribe {
                    requireView().findViewById<View>(R.id.progress_bar).setViewVisible()
                }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ accounts: List<JzbPayAccount> ->
                requireView().findViewById<View>(R.id.progress_bar).setViewGone()
                // setList replaces the whole list with the fetched accounts.
                accountAdapter.setList(accounts)
            }, { e: Throwable? ->
                requireView().findViewById<View>(R.id.progress_bar).setViewGone()
                ToastUtils.showShort(handlerErrorInfo(e!!))
            })

    }

    /**
     * Paying requires a selected account. Without one, a toast asks the user to choose a 见证宝
     * account and the dialog stays open.
     */
    private fun commit() {
        val payAccount: JzbPayAccount? = accountAdapter.getCheckedItem()
        if (payAccount == null) {
            ToastUtils.showShort("请选择见证宝账户")
            return
        }

        // payCallback is optional. It runs with the chosen account before dismiss, so the caller
        // receives the account while the dialog is still attached.
        payCallback?.invoke(payAccount)
        dismiss()
    }

    /**
     * The bottom sheet container only exists once the dialog is created, so it is looked up in
     * onStart. Setting STATE_EXPANDED opens the sheet fully instead of at its peek height.
     */
    override fun onStart() {
        super.onStart()
        val bottom = BottomSheetBehavior.from<View>(requireDialog().findViewById(R.id.design_bottom_sheet))
        bottom.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
