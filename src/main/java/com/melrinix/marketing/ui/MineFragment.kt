/*
 * Sets each entry button to open its screen, some through the target's own start helper with a
 * type argument, the rest by intent with or without extras. The dealer name follows AppHolder's
 * user subject: being a BehaviorSubject, it gives the last loaded user on subscribe and then each
 * later refresh, and the subscription ends with the fragment's scope.
 */
package com.melrinix.marketing.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.ui.account.CreateAccountActivity
import com.melrinix.marketing.ui.active.ActiveCompanyCarActivity
import com.melrinix.marketing.ui.gruop.GroupBuyingListActivity
import com.melrinix.marketing.ui.gruop.GroupBuyingSelectActivity
import com.melrinix.marketing.ui.jzb.JzbRegisterActivity
import com.melrinix.marketing.ui.operator.OperatorOrderActivity
import com.melrinix.marketing.ui.order.OrderActivity
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseFragment
import com.uber.autodispose.autoDispose
import org.jetbrains.anko.startActivity

/** The "mine" tab: the signed-in dealer and the entries to the screens that start from here. */
class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        parentView.findViewById<View>(R.id.btn_orders).setOnClickListener { OrderActivity.start(requireContext(), "0") }
        parentView.findViewById<View>(R.id.btn_group_orders).setOnClickListener { OrderActivity.startGroup(requireContext()) }
        parentView.findViewById<View>(R.id.btn_group_buying).setOnClickListener {
            startActivity(Intent(requireContext(), GroupBuyingSelectActivity::class.java))
        }
        parentView.findViewById<View>(R.id.btn_group_list).setOnClickListener { startActivity<GroupBuyingListActivity>() }
        parentView.findViewById<View>(R.id.btn_operator_orders).setOnClickListener { startActivity<OperatorOrderActivity>() }
        parentView.findViewById<View>(R.id.btn_active_cars).setOnClickListener {
            // dealerId is an empty string until a user has loaded, and dealer_name is then null;
            // both extras are sent as they are.
            startActivity<ActiveCompanyCarActivity>("dealerId" to AppHolder.dealerId, "dealer_name" to AppHolder.user?.data_dealer_name)
        }
        parentView.findViewById<View>(R.id.btn_add_account).setOnClickListener {
            startActivity(Intent(requireContext(), CreateAccountActivity::class.java))
        }
        parentView.findViewById<View>(R.id.btn_jzb_company).setOnClickListener {
            // The company and personal entries open the same screen, told apart only by
            // JZB_TYPE_PUBLIC or JZB_TYPE_PRIVATE.
            JzbRegisterActivity.start(requireContext(), JzbRegisterActivity.JZB_TYPE_PUBLIC)
        }
        parentView.findViewById<View>(R.id.btn_jzb_personal).setOnClickListener {
            JzbRegisterActivity.start(requireContext(), JzbRegisterActivity.JZB_TYPE_PRIVATE)
        }
        // If no user has loaded yet, nothing is emitted and the name keeps its layout text. A
        // failed refreshUserInfo never emits either, since its error handler is empty.
        AppHolder.observeUserInfo().toMain().autoDispose(scopeProvider).subscribe {
            parentView.findViewById<TextView>(R.id.tv_dealer_name).text = it.data_dealer_name
        }
    }

    /**
     * Nothing to load here: the user arrives through the subscription made in initView.
     */
    override fun initData() {}
}
