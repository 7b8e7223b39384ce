/*
 * Sends the bank name, card number and code typed on this page, together with the phone number
 * received from page one, as one bind-card request when the commit button is pressed. initView
 * binds the button and registers with the bus, and onDestroyView unregisters, so onPhone can only
 * fill the phone while the view exists. On success the loading dialog closes, the user info is
 * refreshed and the hosting activity finishes the flow; on failure an error dialog shows. The
 * private subclass changes only the account type that is sent.
 */
package com.melrinix.marketing.ui.jzb

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.jzb.event.EventJzbRegisterPhone
import com.mx.base.app.MxGlobal
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseFragment
import com.uber.autodispose.autoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Page two of opening a company JZB account: the card, and the code sent to the phone of page one
 * (EventJzbRegisterPhone). Once the account is open, JzbRegisterActivity.commitSuccess.
 */
open class JzbRegisterTwoFragment : BaseFragment() {
    /**
     * Open so the private page can swap the type; commit reads it at click time, so the overriding
     * value is the one that is sent.
     */
    open val accountType: String = JzbRegisterActivity.JZB_TYPE_PUBLIC
    /**
     * Stays "" until onPhone runs; until then a commit sends an empty phone.
     */
    private var phone = ""

    override fun getLayoutId(): Int = R.layout.fragment_jzb_register_two

    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        parentView.findViewById<View>(R.id.btn_commit).click(scopeProvider) { commit(parentView) }
        MxGlobal.bus.register(this)
    }

    override fun initData() {}

    /**
     * Sticky, so the last posted EventJzbRegisterPhone still reaches this page when page one
     * posted it before initView registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPhone(event: EventJzbRegisterPhone) {
        phone = event.phone
        requireView().findViewById<TextView>(R.id.tv_phone).text = "验证码已发送至 $phone"
    }

    /**
     * Unregisters before super so no event reaches onPhone, which needs the view through
     * requireView, once the view is gone.
     */
    override fun onDestroyView() {
        MxGlobal.bus.unregister(this)
        super.onDestroyView()
    }

    private fun commit(view: View) {
        // Reads and trims one field of this page's view at click time, so the latest text is sent.
        fun text(id: Int) = view.findViewById<EditText>(id).text.toString().trim()
        Api.jzbBindCard(ReqJzbBindCard(accountType, text(R.id.et_bank_name), text(R.id.et_card_no), phone, text(R.id.et_code)))
            .parseIgnoreResult().toMain().doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider).subscribe({
                // Success path: close the loading dialog, refresh the user info, then hand over to
                // JzbRegisterActivity.commitSuccess; the cast throws if any other activity hosts
                // this fragment.
                dismissDialog()
                AppHolder.refreshUserInfo()
                (activity as JzbRegisterActivity).commitSuccess()
            }, {
                // The error dialog shows handlerErrorInfo's text for the failure.
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}

/** Page two of opening a personal JZB account. */
class JzbRegisterTwoPrivateFragment : JzbRegisterTwoFragment() {
    override val accountType: String = JzbRegisterActivity.JZB_TYPE_PRIVATE
}
