/*
 * Runs a four-step final-payment flow in a ViewPager2 whose pages are changed only from code:
 * swiping is off, next(target) jumps to a page, and back steps one page back until page 0, where
 * it leaves the screen. The trade number from the "id" extra is handed to OrderPayFinalViewModel
 * before the pages are built. commitRemittance submits the view model's payment params and, on
 * success, posts EventOrderInfo so order lists reload, then shows a success page whose buttons
 * both finish the activity. A page-change callback keeps the cover image in step with the current
 * page.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_order_pay_final.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 支付尾款
 * */
class OrderPayFinalActivity : BaseActivity() {

    private var orderId = ""
    override fun getLayoutId(): Int = R.layout.activity_order_pay_final

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String? = "支付尾款"

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(OrderPayFinalViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }

        // A missing extra becomes an empty string, which is still passed to the view model.
        orderId = intent.getStringExtra("id") ?: ""
        mViewModel.initOrderTradeNo(orderId)

        val fragments = listOf(
            OrderPayFinal0Fragment(),
            OrderPayFinal1Fragment(),
            OrderPayFinal2Fragment(),
            OrderPayFinal3Fragment()
        )
        // With swiping disabled, next() and onBackPressed are the only ways to change pages.
        viewPager.isUserInputEnabled = false
        // A limit of 3 with four pages keeps every page alive from any position, so leaving a page
        // does not destroy it.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = PayFinalAdapter(this, fragments)
        // The callback stays registered until onDestroy removes it.
        viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    /**
     * target is a page index from 0 to 3, matching the adapter's four pages.
     */
    fun next(target: Int) {
        viewPager.currentItem = target
    }

    fun commitRemittance() {
        // doOnSubscribe shows the loading dialog as the request starts; an error is shown through
        // handlerErrorInfo instead of the success page.
        mViewModel.commitPayParams().toMain().doOnSubscribe {
            showLoadingDialog()
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            onPaySuccess()
        }, { showErrorDialog(handlerErrorInfo(it)) })
    }

    private fun onPaySuccess() {
        MxGlobal.bus.post(EventOrderInfo())
        showSuccessPage(
            title = "支付成功",
            leftClick = { finish() },
            rightText = "查看订单",
            rightClick = { finish() }
        )
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Pages 2 and 3 share the same cover image.
            when (position) {
                0 -> iv_cover.setImageResource(R.drawable.img_pay_order_final0)
                1 -> iv_cover.setImageResource(R.drawable.img_pay_order_final1)
                else -> iv_cover.setImageResource(R.drawable.img_pay_order_final2)
            }
        }
    }

    override fun onBackPressed() {
        // Back moves 3→2→1→0; only page 0 falls through to the default behaviour that closes the
        // activity.
        when (viewPager.currentItem) {
            0 -> super.onBackPressed()
            1 -> viewPager.currentItem = 0
            2 -> viewPager.currentItem = 1
            3 -> viewPager.currentItem = 2
        }
    }

    override fun initData() {

    }

    override fun keyboardEnable(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Assigned at the start of initView; touching it before then throws.
     */
    private lateinit var mViewModel: OrderPayFinalViewModel

    class PayFinalAdapter(
        activity: FragmentActivity,
        val fragments: List<Fragment>
    ) : FragmentStateAdapter(activity) {
        /**
         * The count is fixed at 4 to match the list built in initView, and createFragment returns
         * those prebuilt instances by index.
         */
        override fun getItemCount(): Int = 4
        override fun createFragment(position: Int): Fragment = fragments[position]
    }

    companion object {

        /** * @param orderId String: 交易号 */
        fun start(context: Context, orderId: String) {
            // The extra key "id" must match the key read in initView.
            AnkoInternals.internalStartActivity(
                context,
                OrderPayFinalActivity::class.java,
                arrayOf("id" to orderId)
            )
        }
    }
}
