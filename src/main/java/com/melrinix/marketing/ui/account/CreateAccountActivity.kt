/*
 * Screen that creates an account from a name, mobile number and job title. Clicks on the save
 * button are throttled and tied to the screen's lifetime. Each click checks the fields and, if
 * they pass, sends the request and shows a loading dialog while it runs. On success it posts an
 * event on the global bus and shows a success page that can reset the form.
 */
package com.melrinix.marketing.ui.account

import android.text.InputFilter
import android.text.Spanned
import android.view.View

import com.blankj.utilcode.util.RegexUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCreateAccountSuccess
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.base.app.MxGlobal
import com.mx.base.ext.clicksThrottleFirst
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_create_account.*

class CreateAccountActivity : BaseActivity() {

    // 姓名输入时去掉空白字符
    private val inputFilter: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Returning null keeps the typed text as it is. Otherwise the whitespace is dropped,
            // so pasting "a b" inserts "ab".
            if (source == null || source.none { it.isWhitespace() }) {
                return null
            }
            return source.subSequence(start, end).filterNot { it.isWhitespace() }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_create_account

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "添加账号"

    override fun initView() {
        et_name.filters = arrayOf(inputFilter)
        btn_save.clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            createAccount()
        }
    }

    override fun initData() {
    }

    private fun createAccount() {
        val name = et_name.text.toString()
        val mobile = et_mobile.text.toString()
        val title = et_title.text.toString()
        // Only the first failing check is shown, so an empty form reports the name before the
        // mobile number.
        when {
            name.isEmpty() -> showToast("请输入姓名")
            !RegexUtils.isMobileSimple(mobile) -> showToast("请输入正确的手机号")
            title.isEmpty() -> showToast("请输入职位")
            else -> {
                // Only name, mobile and title come from the form; the other four arguments are
                // fixed.
                Api.createAccount(ReqAccount(null, name, mobile, title, null, "1", "1"))
                    .parseIgnoreResult().toMain().doOnSubscribe {
                        showLoadingDialog()
                    }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                        // The loading dialog is closed before the success page opens.
                        dismissDialog()
                        onCreateSuccess()
                    }, {
                        showErrorDialog(handlerErrorInfo(it))
                    })
            }
        }
    }

    private fun onCreateSuccess() {
        MxGlobal.bus.post(EventCreateAccountSuccess())
        // The button clears the three fields so another account can be entered. Closing the page
        // closes the screen.
        showSuccessPage(title = "账号添加成功", showRight = false, leftText = "继续添加", leftClick = {
            et_name.setText(null)
            et_mobile.setText(null)
            et_title.setText(null)
        }, onClose = {
            finish()
        })
    }

}
