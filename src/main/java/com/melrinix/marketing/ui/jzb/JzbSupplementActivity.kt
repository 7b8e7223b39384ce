/*
 * Sends the account type from the intent, with the trimmed id number and phone typed on the page,
 * as one supplement request when the commit button is pressed. start stores the type under
 * JZB_ACCOUNT_TYPE, and commit reads it back, falling back to the public type when the extra is
 * absent. A loading dialog shows while the request runs; success goes to
 * JzbSupplementCommitConsumer and failure to an error dialog.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import android.view.View
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * Upgrades an old JZB account (extra "account_type") with the holder's id number and phone;
 * JzbSupplementCommitConsumer takes the success.
 */
class JzbSupplementActivity : BaseActivity() {

    /**
     * Opening the page through start sets the extra that commit reads.
     */
    companion object {
        fun start(context: Context, type: String) {
            context.startActivity<JzbSupplementActivity>(JzbRegisterActivity.JZB_ACCOUNT_TYPE to type)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_jzb_supplement

    override fun getToolbarTitle(): String = "见证宝升级"

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        findViewById<View>(R.id.btn_commit).click(scopeProvider) { commit() }
    }

    override fun initData() {}

    private fun commit() {
        // Built on each click, so the current field text is sent; empty fields go as empty
        // strings, since nothing here checks them.
        val body = mapOf(
            "data_account_type" to (intent.getStringExtra(JzbRegisterActivity.JZB_ACCOUNT_TYPE) ?: JzbRegisterActivity.JZB_TYPE_PUBLIC),
            "data_id_no" to findViewById<EditText>(R.id.et_id_no).text.toString().trim(),
            "data_phone" to findViewById<EditText>(R.id.et_phone).text.toString().trim()
        )
        Api.jzbSupplement(body).parseIgnoreResult().toMain().doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider)
            .subscribe(JzbSupplementCommitConsumer(this), Consumer { showErrorDialog(handlerErrorInfo(it)) })
    }
}
