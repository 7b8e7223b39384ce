/*
 * Shows the card of one account type and lets the user unbind it or add one. Button clicks and
 * initData only call startTask with a presenter task number. JzbUnbindPresenter makes the
 * requests, reads accountType, bankName and cardNo from this activity, and calls back into
 * showCard and showBanks. Tapping a bank row sets bankName, which the add-card task sends with the
 * typed card number.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.jzb.adapter.JzbBank
import com.melrinix.marketing.ui.jzb.adapter.JzbBankAdapter
import com.mx.base.ext.click
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import org.jetbrains.anko.startActivity

/**
 * The card of one JZB account (extra "account_type"): unbind it, or, with no card, pick a bank
 * from the list and add one. The work runs in JzbUnbindPresenter through startTask.
 */
class JzbUnbindActivity : BaseActivity() {

    companion object {
        fun start(context: Context, type: String) {
            context.startActivity<JzbUnbindActivity>(JzbRegisterActivity.JZB_ACCOUNT_TYPE to type)
        }
    }

    /**
     * Lazy, so the intent is read on first use rather than at construction; a missing extra means
     * the public type.
     */
    val accountType: String by lazy { intent.getStringExtra(JzbRegisterActivity.JZB_ACCOUNT_TYPE) ?: JzbRegisterActivity.JZB_TYPE_PUBLIC }
    /**
     * Set only by tapping a bank row; stays "" until then, and that empty name is what the
     * add-card task would send.
     */
    var bankName = ""
    /**
     * Read from the field on each access, so the presenter gets the text as it is at send time.
     */
    val cardNo: String get() = findViewById<EditText>(R.id.et_card_no).text.toString().trim()

    /**
     * Created with the activity; the presenter keeps this reference and calls back into it.
     */
    private val presenter = JzbUnbindPresenter(this)
    private val bankAdapter = JzbBankAdapter()

    override fun getLayoutId(): Int = R.layout.activity_jzb_unbind

    override fun getToolbarTitle(): String = "银行卡"

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_bank).apply {
            layoutManager = LinearLayoutManager(this@JzbUnbindActivity)
            adapter = bankAdapter
        }
        // Example: tapping the third row sets bankName to that bank's data_name and the label to
        // 开户银行：followed by that name.
        bankAdapter.setOnItemClickListener { _, _, position ->
            bankName = bankAdapter.getItem(position).data_name
            findViewById<TextView>(R.id.tv_bank).text = "开户银行：$bankName"
        }
        findViewById<View>(R.id.btn_unbind).click(scopeProvider) { startTask(JzbUnbindPresenter.TASK_UNBIND) }
        findViewById<View>(R.id.btn_bind).click(scopeProvider) { startTask(JzbUnbindPresenter.TASK_ADD_CARD) }
    }

    override fun initData() {
        startTask(JzbUnbindPresenter.TASK_GET_ACCOUNT)
    }

    /**
     * Every request goes through here, so the task numbers are known only to the presenter.
     */
    fun startTask(task: Int) = presenter.start(task)

    /** The bound card, "" for none. */
    fun showCard(card: String) {
        // An empty card shows the 未绑定银行卡 placeholder and hides the unbind button, so unbinding is
        // offered only while a card is shown.
        findViewById<TextView>(R.id.tv_card).text = card.ifEmpty { "未绑定银行卡" }
        if (card.isEmpty()) findViewById<View>(R.id.btn_unbind).setViewGone() else findViewById<View>(R.id.btn_unbind).setViewVisible()
    }

    fun showBanks(banks: List<JzbBank>) {
        // The add section is shown only once a bank list arrives, and the presenter asks for that
        // list only when no card is bound.
        findViewById<View>(R.id.layout_add).setViewVisible()
        bankAdapter.setList(banks)
    }
}
