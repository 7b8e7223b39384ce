/*
 * Loads the caller's accounts and draws two rows from them, company then personal. Each row picks
 * its state text, button text and next screen by what the list holds for its type. The load runs
 * on first show and again in onRestart, so changes made on the opened screens show on return.
 */
package com.melrinix.marketing.ui.jzb

import android.view.View
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.order2.model.JzbPayAccount
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose

/**
 * The caller's JZB accounts, company and personal: each one is opened (JzbRegisterActivity),
 * upgraded when it is an old one (JzbSupplementActivity), or has its card changed
 * (JzbUnbindActivity). Loaded again on coming back.
 */
class JzbInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_jzb_info

    override fun getToolbarTitle(): String = "见证宝"

    override fun getMultiStateReplaceView(): View? = findViewById(R.id.layout_content)

    override fun initView() {}

    override fun initData() {
        Api.jzbPayAccount.parseHttp().toMain().doOnSubscribe { showLoading() }
            .autoDispose(scopeProvider).subscribe({ accounts ->
                restoreView()
                render(JzbRegisterActivity.JZB_TYPE_PUBLIC, accounts, R.id.tv_gs_state, R.id.btn_gs)
                render(JzbRegisterActivity.JZB_TYPE_PRIVATE, accounts, R.id.tv_gr_state, R.id.btn_gr)
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    /**
     * onRestart fires only when coming back to a stopped activity, so this does not repeat the
     * first load.
     */
    override fun onRestart() {
        super.onRestart()
        initData()
    }

    private fun render(type: String, accounts: List<JzbPayAccount>, stateId: Int, buttonId: Int) {
        // Only the first account of the type counts, and any later duplicates are ignored.
        val account = accounts.firstOrNull { it.data_account_type == type }
        val state = findViewById<TextView>(stateId)
        val button = findViewById<TextView>(buttonId)
        when {
            account == null -> {
                state.text = "未开通"
                button.text = "去开通"
                button.setOnClickListener { JzbRegisterActivity.start(this, type) }
            }
            // An account marked "1" as old is upgraded before anything else is offered.
            account.data_is_old == "1" -> {
                state.text = "${account.data_account_name}（需补充资料）"
                button.text = "升级"
                button.setOnClickListener { JzbSupplementActivity.start(this, type) }
            }
            else -> {
                // Shows the account name then the bank name, or "未绑定银行卡" when the bank name is
                // empty.
                state.text = "${account.data_account_name} ${account.data_bank_name.ifEmpty { "未绑定银行卡" }}"
                button.text = "银行卡"
                button.setOnClickListener { JzbUnbindActivity.start(this, type) }
            }
        }
    }
}
