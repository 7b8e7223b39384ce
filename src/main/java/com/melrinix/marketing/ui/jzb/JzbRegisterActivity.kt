/*
 * Runs a two-step account-opening flow in a ViewPager2 with swiping turned off, using the intent's
 * account type to pick either the personal ("GR") or company page pair. The first page calls
 * commitNext, which posts the phone number and moves to the second page. The second page is the
 * fragment also kept in a field. A page-change callback, registered in initView and removed in
 * onDestroy, swaps the cover image for each step. commitSuccess ends the flow with a success page
 * whose close action opens MainActivity on its "main_mine" tab.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.jzb.event.EventJzbRegisterPhone
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.app.MxGlobal
import com.mx.base.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_jzb_register.*

import org.jetbrains.anko.startActivity

class JzbRegisterActivity : BaseActivity() {
    private var jzbPrivateTwoFragment: JzbRegisterTwoPrivateFragment? = null
    private var jzbPublicTwoFragment: JzbRegisterTwoFragment? = null

    companion object {
        const val JZB_ACCOUNT_TYPE = "account_type"           // 开通账户类型
        const val JZB_TYPE_PUBLIC = "GS"
        const val JZB_TYPE_PRIVATE = "GR"

        fun start(context: Context, type: String) {
            context.startActivity<JzbRegisterActivity>(
                JZB_ACCOUNT_TYPE to type
            )
        }
    }

    override fun getToolbarTitle(): String {
        // Any value other than JZB_TYPE_PRIVATE, including a missing extra, gives the company
        // title.
        return if (intent.getStringExtra(JZB_ACCOUNT_TYPE) == JZB_TYPE_PRIVATE) "开通个人帐户" else "开通公司帐户"
    }

    override fun getLayoutId(): Int = R.layout.activity_jzb_register

    override fun initData() {

    }

    override fun initView() {
        // Pages can then change only in code, through commitNext setting currentItem.
        viewPager.isUserInputEnabled = false   // 禁用viewPager2滑动操作

        // 初始化显示页面
        if (intent.getStringExtra(JZB_ACCOUNT_TYPE) == JZB_TYPE_PRIVATE) {
            jzbPrivateTwoFragment = JzbRegisterTwoPrivateFragment()
            viewPager.adapter = JzbRegisterPageAdapter(
                this, listOf(
                    JzbRegisterPrivateOneFragment(),
                    jzbPrivateTwoFragment!!
                )
            )
        } else {
            jzbPublicTwoFragment = JzbRegisterTwoFragment()
            viewPager.adapter = JzbRegisterPageAdapter(
                this, listOf(
                    JzbRegisterOneFragment(),
                    jzbPublicTwoFragment!!
                )
            )
        }

        viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun getMultiStateReplaceView(): View? = null

    override fun keyboardEnable(): Boolean = true

    // 传递号码并跳转到第二页
    fun commitNext(phone: String) {
        // Posted sticky so that a subscriber registering after this call, such as a second page
        // created on the switch, still receives the latest phone.
        MxGlobal.bus.postSticky(EventJzbRegisterPhone(phone))
        // Index 1 is the second fragment in either page list.
        viewPager.currentItem = 1
    }

    // 开通成功页面
    fun commitSuccess() {
        showSuccessPage(title = "见证宝已成功开通", showRight = false, onClose = {
            startActivity<MainActivity>("main_intent" to "main_mine")
        }, imageRes = R.drawable.ic_jzb_success)
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Position 0 is the first step; every other position shows the second-step image.
            if (position == 0) {
                iv_cover.setImageResource(R.drawable.ic_jzb_register_one)
            } else {
                iv_cover.setImageResource(R.drawable.ic_jzb_register_two)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Returns the fragment instances it is given, in list order, rather than building new ones per
     * position.
     */
    class JzbRegisterPageAdapter(activity: FragmentActivity, val fragments: List<Fragment>) :
        FragmentStateAdapter(activity) {

        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]
    }
}
