package com.melrinix.marketing.ui.jzb

import android.view.View
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseFragment
import com.mx.base.utils.setViewGone
import com.uber.autodispose.autoDispose

/**
 * Page one of opening a company JZB account: the company and its holder. Once the backend has
 * them (and sent a code to the phone), JzbRegisterActivity.commitNext moves to page two.
 */
open class JzbRegisterOneFragment : BaseFragment() {
    open val accountType: String = JzbRegisterActivity.JZB_TYPE_PUBLIC

    override fun getLayoutId(): Int = R.layout.fragment_jzb_register_one

    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        if (accountType == JzbRegisterActivity.JZB_TYPE_PRIVATE) {
            parentView.findViewById<View>(R.id.layout_company).setViewGone()
        }
        parentView.findViewById<View>(R.id.btn_next).click(scopeProvider) { commit(parentView) }
    }

    override fun initData() {}

    private fun commit(view: View) {
        fun text(id: Int) = view.findViewById<EditText>(id).text.toString().trim()
        val req = ReqJzbRegister(
            accountType, text(R.id.et_company_name), text(R.id.et_credit_code),
            text(R.id.et_name), text(R.id.et_id_no), text(R.id.et_phone)
        )
        Api.jzbRegister(req).parseIgnoreResult().toMain().doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider).subscribe({
                dismissDialog()
                (activity as JzbRegisterActivity).commitNext(req.data_phone)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}

/** Page one of opening a personal JZB account: the holder only. */
class JzbRegisterPrivateOneFragment : JzbRegisterOneFragment() {
    override val accountType: String = JzbRegisterActivity.JZB_TYPE_PRIVATE
}
