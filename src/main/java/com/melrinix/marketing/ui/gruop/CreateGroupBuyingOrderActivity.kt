/*
 * Shows a confirmation screen for a group-buying order and submits it. The order id arrives as an
 * intent extra, and initData loads the car detail for that id, which showCarInfo renders. Every
 * input feeds the shared reqOrder: the quantity stepper, the city, formalities and freeze-rate
 * pickers, the payment type, the remark and the agreement checkbox. The formalities and freeze
 * buttons are wired only after the detail has loaded, because their choices come from it. Pressing
 * create runs startCreateOrder, which validates reqOrder and then calls createOrder to send it; on
 * success the screen posts a bus event and closes.
 */
package com.melrinix.marketing.ui.gruop

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.getOrderServiceAgreementBuyer
import com.melrinix.marketing.request.ReqCreateGroupBuyingOrder
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.jzb.OrderCityDialog
import com.melrinix.marketing.ui.jzb.OrderFormalitiesDialog
import com.melrinix.marketing.ui.service.ServiceShowImageActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.utils.showCarPrice
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.BottomMenu
import com.mx.base.app.MxGlobal
import com.mx.base.ext.click
import com.mx.base.ext.clicksThrottleFirst
import com.mx.base.ext.color
import com.mx.base.ext.toMain
import com.mx.base.net.MxHttpException
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.mxit.mxui.roundview.RCImageView
import com.uber.autodispose.autoDispose

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_create_order2.*

import org.jetbrains.anko.startActivity

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class CreateGroupBuyingOrderActivity : BaseActivity() {

    companion object {
        /**
         * The extra key used by start and read back in initData; the two pay-type values are what
         * reqOrder.orderPaymentMethod is set to.
         */
        const val KEY_GROUP_BUYING_ORDER_ID = "order_id"
        const val PAY_TYPE_JZB = "JZB"
        const val PAY_TYPE_OTHER = "OTHER"

        fun start(context: Context, orderId: String) {
            context.startActivity<CreateGroupBuyingOrderActivity>(KEY_GROUP_BUYING_ORDER_ID to orderId)
        }
    }

    /**
     * Purchase quantity, held between 1 and 9999 by the increase and decrease handlers and copied
     * into reqOrder.count at submit time.
     */
    private var currentNum = 1
    private var orderId = ""

    /**
     * The single request object filled in piece by piece by the pickers, showCarInfo and
     * startCreateOrder, then sent as-is by createOrder.
     */
    val reqOrder = ReqCreateGroupBuyingOrder()

    override fun initView() {
        initToolbar {
            right1 {
                val textView = this as TextView
                textView.text = "交易流程说明"
                textView.setTextColor(color(R.color.colorPrimary))
                this.setViewVisible()
                setOnClickListener {
                    ServiceShowImageActivity.showAssetImage(
                        this@CreateGroupBuyingOrderActivity,
                        "交易流程说明",
                        "img/img_jzb_deal_explain.png"
                    )
                }
            }
        }
        tv_buy_number.text = currentNum.toString()
        // Create clicks pass through clicksThrottleFirst before reaching startCreateOrder, which
        // either shows a toast for the first missing field or submits.
        btn_create.clicksThrottleFirst()
            .autoDispose(scopeProvider)
            .subscribe {
                startCreateOrder()
            }

        btn_increase.clicks()
            .autoDispose(scopeProvider)
            .subscribe {
                // Upper bound; a press at 9999 is ignored rather than wrapping or growing the
                // displayed number.
                if (currentNum >= 9999) return@subscribe
                currentNum++
                tv_buy_number.text = currentNum.toString()
            }

        btn_decrease.clicks()
            .autoDispose(scopeProvider)
            .subscribe {
                // Lower bound; a press at 1 is ignored, so the count never drops below 1 through
                // this control.
                if (currentNum <= 1) return@subscribe
                currentNum--
                tv_buy_number.text = currentNum.toString()
            }

        btn_pay_type.click(scopeProvider) {
            checkPayType()
        }

        btn_city.click(scopeProvider) {
            checkCity()
        }

        btn_freeze_explanation.setOnClickListener {
            // The "see" button only dismisses the popup
            QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_create_order_freeze)
                .config(QuickPopupConfig().withClick(com.example.parallel_import_car.R.id.btn_see, {}, true))
                .show()
        }

    }

    private fun checkCity() {
        // The dialog reports a province and city; the label joins both names, while only the city
        // id goes into the request.
        OrderCityDialog(callback = { province, city ->
            btn_city.text = province.data_name + city.data_name
            reqOrder.pickLocationCityId = city.data_id
        }).show(supportFragmentManager, "city")
    }

    private fun checkPayType() {
        BottomMenu.show(
            this, listOf(
                "见证宝支付",
                "线下交易"
            )
        ) { s, i ->
            if (i == 0) {
                // Payment-section visibility follows the choice: the first menu entry shows the
                // formalities, freeze and location sections, and any other entry hides them.
                // showCarInfo applies the same mapping.
                layout_formalities.setViewVisible()
                layout_freeze.setViewVisible()
                layout_location.setViewVisible()
            } else {
                layout_formalities.setViewGone()
                layout_freeze.setViewGone()
                layout_location.setViewGone()
            }
            btn_pay_type.text = s
            // Menu index 0 maps to PAY_TYPE_JZB; every other index maps to PAY_TYPE_OTHER.
            reqOrder.orderPaymentMethod = if (i == 0) PAY_TYPE_JZB else PAY_TYPE_OTHER
        }
    }

    /**
     * The loading and error states from showLoading and showError replace layout_content, and
     * restoreView brings it back once the detail arrives.
     */
    override fun getMultiStateReplaceView(): View {
        return layout_content
    }

    override fun initData() {
        // A missing extra becomes an empty id, which is still sent to the detail request and
        // stored as outTradeNo.
        orderId = intent.getStringExtra(KEY_GROUP_BUYING_ORDER_ID) ?: ""
        reqOrder.outTradeNo = orderId
        ApiGroup.getGroupBuyingCarDetailForOrder(orderId)
            .flatMap { response ->
                if (response.isSuccessful) {
                    // A successful response with an empty body yields a reflectively constructed
                    // default CarDetailShow instead of an error.
                    Single.just(response.body() ?: CarDetailShow::class.java.newInstance())
                } else {
                    val body = response.errorBody()
                        ?.string()
                    // With no error body, a fixed network message is used; otherwise the JSON is
                    // parsed as ErrorBody and its message is used, falling back to a generic text
                    // when that message is null.
                    if (body == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBody = Gson().fromJson(body, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .toMain()
            .doOnSubscribe {
                showLoading()
            }
            .autoDispose(scopeProvider)
            .subscribe({ show ->
                restoreView()
                showCarInfo(show)
            }, { e ->
                showError(handlerErrorInfo(e))
            })

    }

    private fun showCarInfo(car: CarDetailShow) {
        // User info fills the buyer's shop, contact and phone fields whenever the observed value
        // emits, and the subscription is bound to scopeProvider.
        AppHolder.observeUserInfo()
            .toMain()
            .autoDispose(scopeProvider)
            .subscribe { user ->
                tv_mine_shop.text = user.data_dealer_name
                tv_mine_name.text = user.data_dealer_contact_name
                tv_mine_phone.text = user.data_dealer_contact_phone
            }
        val ivCover = findViewById<RCImageView>(com.example.parallel_import_car.R.id.iv_cover)
        val tvName = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_name)
        val tvSpec = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_spec)
        val tvColor = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_color)
        val tvPrice = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_price)
        ivCover.apply {
            // Cover choice: an empty cover URL with a non-empty image list uses the first list
            // image; in every other case the cover URL is used as-is.
            val cover = if (car.data_cover_image_url.isEmpty() && car.data_image_list.isNotEmpty()) {
                car.data_image_list[0]
            } else car.data_cover_image_url

            Glide.with(this@CreateGroupBuyingOrderActivity)
                .load(cover)
                .error(R.drawable.img_placeholder_small)
                .placeholder(R.drawable.img_placeholder_small)
                .into(this@apply)
        }
        tvName.text = car.data_brand_name + " " + car.data_series_name + " " + car.data_model_name
        tvSpec.text = car.data_source_region
        tvColor.text = car.data_external_color + "/" + car.data_interior_color
        tvPrice.showCarPrice(
            car.data_price,
            car.data_price_prefix,
            car.data_price_postfix
        )
        tv_config.text = car.data_model_param_item
        btn_create.apply {
            // Creating an order is possible only when the detail's data_is_pay equals "1"; any
            // other value leaves the button disabled.
            isEnabled = car.data_is_pay == "1"
        }

        btn_formalities.click(scopeProvider) {
            OrderFormalitiesDialog(
                callback = { selectFormalities ->
                    var text = ""
                    selectFormalities.forEach {
                        // Builds a comma-joined label. For example, ["A","B"] becomes "A,B," and
                        // then "A,B" once the last comma is stripped. An empty selection gives "",
                        // which startCreateOrder later rejects.
                        text += it + ","
                    }
                    text = text.substringBeforeLast(",")
                    btn_formalities.text = text
                    reqOrder.formalitiesComment = text
                },
                data = car.data_order_formalities_comment_list
            ).show(
                supportFragmentManager,
                "formalities_comment"
            )
        }

        btn_freeze.click(scopeProvider) {
            // The raw rates are shown with a percent sign, and the chosen index maps back to the
            // raw value. For example, ["10","20"] displays "10%" and "20%", and picking the second
            // stores "20".
            BottomMenu.show(this, car.data_frz_formalities_price_rate_list.map {
                it+"%"
            }) { s, index ->
                btn_freeze.text = s
                reqOrder.frzFormalitiesPriceRate = car.data_frz_formalities_price_rate_list[index]
            }
        }
        // LinkMovementMethod is what lets the ClickableSpan in the agreement text receive taps.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        val spanBuilder = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《蓝鲸出行订单服务协议》")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the buyer agreement page, whose address is built from the car's
                    // data_id.
                    SimpleWebActivity.start(
                        this@CreateGroupBuyingOrderActivity,
                        getOrderServiceAgreementBuyer(car.data_id),
                        "蓝鲸出行订单服务协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the link colour but removes the default underline that ClickableSpan
                    // draws.
                    ds.isUnderlineText = false
                }
            })
            .create()
        btn_contract.text = spanBuilder

        // The detail's payment type fixes the method. The pay-type button is disabled in both
        // branches, so the user cannot switch it, and the section visibility is set to match.
        if (car.data_payment_type == CarCreateType.JZB_SOURCE.id) {
            btn_pay_type.isEnabled = false
            btn_pay_type.text = "见证宝支付"
            reqOrder.orderPaymentMethod = PAY_TYPE_JZB
            // The freeze rate is preset only when the detail supplies one. For example, "30" shows
            // "30%" and stores "30"; an empty value leaves the picker unset.
            car.data_frz_formalities_price_rate.let {
                if (it.isNotEmpty()) {
                    btn_freeze.text = "$it%"
                    reqOrder.frzFormalitiesPriceRate = it
                }
            }
            layout_formalities.setViewVisible()
            layout_freeze.setViewVisible()
            layout_location.setViewVisible()
        } else {
            btn_pay_type.isEnabled = false
            btn_pay_type.text = "线下交易"
            reqOrder.orderPaymentMethod = PAY_TYPE_OTHER
            layout_formalities.setViewGone()
            layout_freeze.setViewGone()
            layout_location.setViewGone()
        }

    }

    private fun startCreateOrder() {
        if (currentNum == 0) {
            ToastUtils.showShort("购买数量不能为0")
            return
        }
        // The count is written before the other checks, so reqOrder holds the current quantity
        // even when validation stops early.
        reqOrder.count = currentNum.toString()
        if (reqOrder.orderPaymentMethod.isNullOrEmpty()) {
            ToastUtils.showShort("请选择支付方式")
            return
        }
        //见证宝
        if (reqOrder.orderPaymentMethod == PAY_TYPE_JZB) {
            // Pick-up city, formalities and freeze rate are required only for PAY_TYPE_JZB and are
            // checked in this order, with the first missing one shown as a toast.
            if (reqOrder.pickLocationCityId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择提车地点")
                return
            }
            if (reqOrder.formalitiesComment.isNullOrEmpty()) {
                ToastUtils.showShort("请选择手续")
                return
            }
            if (reqOrder.frzFormalitiesPriceRate.isNullOrEmpty()) {
                ToastUtils.showShort("请选择冻结比例")
                return
            }
        }
        // The agreement checkbox is checked last, so a missing payment field is reported before an
        // unchecked agreement.
        if (!btn_check_contract.isChecked) {
            ToastUtils.showShort("请确认已阅读并知晓《蓝鲸出行订单服务协议》的全部内容")
            return
        }
        // The remark is read at submit time, so edits made after the other fields were chosen are
        // still included.
        reqOrder.orderRemark = et_remark.text.toString()

        createOrder()
    }

    private fun createOrder() {
        // Uses the same response-to-Single mapping as initData. Here an empty success body becomes
        // a default CreateOrderModel.
        ApiGroup.createGroupBuyingOrder(reqOrder)
            .flatMap { response ->
                if (response.isSuccessful) {
                    Single.just(response.body() ?: CreateOrderModel::class.java.newInstance())
                } else {
                    val body = response.errorBody()
                        ?.string()
                    if (body == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBody = Gson().fromJson(body, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .toMain()
            .doOnSubscribe {
                // A blocking dialog is used here instead of the page-level loading view, so the
                // form stays in place if showErrorDialog reports a failure.
                showLoadingDialog()
            }
            .autoDispose(scopeProvider)
            .subscribe({ model ->
                MxGlobal.bus.post(EventOrderInfo())
                dismissDialog()
                ToastUtils.showShort("订单已确认")
                finish()
            }, { e ->
                showErrorDialog(handlerErrorInfo(e))
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_order2
    }

    override fun getToolbarTitle(): String {
       return "确认订单"
    }
}
