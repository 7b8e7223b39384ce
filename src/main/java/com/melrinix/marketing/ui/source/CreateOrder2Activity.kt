/*
 * Builds an order-confirmation screen for one car. initData reads the car id from the intent and
 * loads the car detail, then showCarInfo fills the page and fixes the payment method from the
 * car's payment type. Quantity, pickup city, formalities and freeze rate are picked through click
 * handlers and dialogs, and each writes into the shared reqOrder request. The create button runs
 * startCreateOrder, which checks reqOrder in a fixed order and then calls createOrder to submit
 * it. The result is a success page or an error dialog, and the Rx subscriptions are tied to
 * scopeProvider through AutoDispose.
 */
package com.melrinix.marketing.ui.source

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.getOrderServiceAgreementBuyer
import com.melrinix.marketing.request.ReqCreateOrder2
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.jzb.OrderCityDialog
import com.melrinix.marketing.ui.jzb.OrderFormalitiesDialog
import com.melrinix.marketing.ui.jzb.model.OrderCity
import com.melrinix.marketing.ui.jzb.model.OrderProvince
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.melrinix.marketing.ui.service.ServiceShowImageActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.showSuccessPage
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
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
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.Single

import com.google.gson.Gson

import org.jetbrains.anko.internals.AnkoInternals

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class CreateOrder2Activity : BaseActivity() {

    /**
     * Purchase quantity, kept between 1 and 9999 by the plus and minus handlers; it is copied into
     * reqOrder.count only when the order is submitted.
     */
    private var currentNum = 1

    override fun initView() {

        initToolbar {
            right1 {
                this as TextView
                text = "交易流程说明"
                setTextColor(color(R.color.colorPrimary))
                setViewVisible()
                setOnClickListener {
                    ServiceShowImageActivity.showAssetImage(this@CreateOrder2Activity,"交易流程说明", "img/img_jzb_deal_explain.png")
                }
            }
        }

        // Shows the starting quantity, so the label reads "1" before any tap.
        findViewById<TextView>(R.id.tv_buy_number).text = "$currentNum"

        val btn = findViewById<Button>(R.id.btn_create)
        // Order creation starts only from this button, via clicksThrottleFirst; showCarInfo later
        // enables it only for cars whose data_is_pay is "1".
        btn.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                startCreateOrder()
            }

        val btnPlus = findViewById<ImageView>(R.id.btn_increase)
        btnPlus.clicks().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe{
            // Upper bound: at 9999 further taps are ignored, so the count never exceeds 9999.
            if (currentNum >= 9999) return@subscribe
            currentNum += 1
            findViewById<TextView>(R.id.tv_buy_number).text = "$currentNum"
        }

        val btnMinus = findViewById<ImageView>(R.id.btn_decrease)
        btnMinus.clicks().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe{
            // Lower bound: at 1 the minus tap is ignored, so the quantity never drops below 1.
            if (currentNum <= 1) return@subscribe
            currentNum -= 1
            findViewById<TextView>(R.id.tv_buy_number).text = "$currentNum"
        }

        findViewById<TextView>(R.id.btn_pay_type).click(scopeProvider) {
            checkPayType()
        }

        findViewById<TextView>(R.id.btn_city).click(scopeProvider) {
            checkCity()
        }

        findViewById<TextView>(R.id.btn_freeze_explanation).setOnClickListener {
            QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_create_order_freeze)
                .config(QuickPopupConfig().withClick(com.example.parallel_import_car.R.id.btn_see, View.OnClickListener {
                    // only dismisses the popup
                }, true))
                .show()
        }
    }

    private fun checkCity() {
        // The label joins province and city names with no separator, but only the city's data_id
        // is stored in the request.
        OrderCityDialog { p: OrderProvince, c: OrderCity ->
            findViewById<TextView>(R.id.btn_city).text = p.data_name + c.data_name
            reqOrder.pickLocationCityId = c.data_id
        }.show(supportFragmentManager, "city")
    }

    private fun checkPayType() {
        // Option index 0 shows the formalities, freeze and location sections and selects
        // PAY_TYPE_JZB; any other index hides them and selects PAY_TYPE_OTHER. The sections shown
        // must match the method, because startCreateOrder demands their values only for
        // PAY_TYPE_JZB.
        BottomMenu.show(
            this,
            listOf("见证宝支付", "线下交易"),
            OnMenuItemClickListener { text: String, index: Int ->
                if (index == 0) {
                    findViewById<View>(R.id.layout_formalities).setViewVisible()
                    findViewById<View>(R.id.layout_freeze).setViewVisible()
                    findViewById<View>(R.id.layout_location).setViewVisible()
                } else {
                    findViewById<View>(R.id.layout_formalities).setViewGone()
                    findViewById<View>(R.id.layout_freeze).setViewGone()
                    findViewById<View>(R.id.layout_location).setViewGone()
                }
                findViewById<TextView>(R.id.btn_pay_type).text = text
                reqOrder.orderPaymentMethod = if (index == 0) PAY_TYPE_JZB else PAY_TYPE_OTHER
            }
        )
    }

    override fun getLayoutId() = R.layout.activity_create_order2

    override fun getToolbarTitle() = "确认订单"

    override fun getMultiStateReplaceView(): View? {
        // Hands the base class the scroll container for its multi-state handling, used with
        // showLoading, restoreView and showError in initData.
        return findViewById<NestedScrollView>(R.id.layout_content)
    }

    private var carId = ""

    override fun initData() {
        // A missing extra becomes an empty id, which is still sent to the detail request and
        // stored in reqOrder.
        carId = intent.getStringExtra("key_car_id") ?: ""
        reqOrder.carId = carId
        Api.getCarDetailShow(carId, 0)
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with a null body falls back to an instance created by
                    // reflection, so showCarInfo always receives a non-null object.
                    Observable.just(it.body()?: CarDetailShow::class.java.newInstance())
                } else {
                    // A failed response becomes an MxHttpException. Its text is the message parsed
                    // from the error body, a fixed fallback when that message is null, and a
                    // different fallback when there is no error body at all.
                    it.errorBody()?.string()?.let { errStr: String ->
                        Observable.error(MxHttpException((Gson().fromJson(errStr, ErrorBody::class.java).message?: "出错了")))
                    }?: Observable.error(MxHttpException("网络异常"))
                }
            }
            .toMain()
            .doOnSubscribe {
                showLoading()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                restoreView()
                showCarInfo(it)

            }, {
                showError(handlerErrorInfo(it))
            })

    }

    /**
     * The property initializer runs when the activity is constructed, so the request exists before
     * any lifecycle callback, even though it is declared below the code that uses it.
     */
    private val reqOrder: ReqCreateOrder2 = ReqCreateOrder2()

    companion object {
        const val PAY_TYPE_JZB = "JZB"
        const val PAY_TYPE_OTHER = "OTHER"
    }

    private fun showCarInfo(car: CarDetailShow) {
        // Fills the buyer's shop, name and phone each time the user-info stream emits,
        // independently of the car data.
        AppHolder.observeUserInfo().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                findViewById<TextView>(R.id.tv_mine_shop).text = it.data_dealer_name
                findViewById<TextView>(R.id.tv_mine_name).text = it.data_dealer_contact_name
                findViewById<TextView>(R.id.tv_mine_phone).text = it.data_dealer_contact_phone
            }

        val ivCover = findViewById<RCImageView>(com.example.parallel_import_car.R.id.iv_cover)
        val tvName = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_name)
        val tvSpec = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_spec)
        val tvColor = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_color)
        val tvPrice = findViewById<TextView>(com.example.parallel_import_car.R.id.tv_price)
        val btnCreate = findViewById<Button>(R.id.btn_create)

        btnCreate.isEnabled = car.data_is_pay == "1"

        // Prefers the cover URL; only when it is empty and the image list has entries is the first
        // image used. An empty cover with an empty list is passed on as-is, and Glide then shows
        // the placeholder or error drawable.
        val iconUrl = if (car.data_cover_image_url.isEmpty() && car.data_image_list.isNotEmpty()) {
            car.data_image_list[0]
        } else {
            car.data_cover_image_url
        }
        Glide.with(this)
            .load(iconUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(ivCover)
        tvName.text = "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}"

        tvSpec.text = car.data_source_region
        tvColor.text = "${car.data_external_color}/${car.data_interior_color}"

        tvPrice.showCarPrice(car.data_price, car.data_price_prefix, car.data_price_postfix)

        findViewById<TextView>(R.id.tv_config).text = car.data_model_param_item

        findViewById<TextView>(R.id.btn_formalities).click(scopeProvider) {
            OrderFormalitiesDialog(car.data_order_formalities_comment_list, { texts: List<String> ->
                val text = texts.joinToString(",")
                findViewById<TextView>(R.id.btn_formalities).text = text
                reqOrder.formalitiesComment = text
            }).show(supportFragmentManager, "formalities_comment")
        }
        findViewById<TextView>(R.id.btn_freeze).click(scopeProvider) {
            // The menu shows each rate with a "%" suffix, but the raw value is stored by index.
            // With rates ["10","20"], picking "20%" at index 1 stores "20".
            BottomMenu.show(this, car.data_frz_formalities_price_rate_list.map { "${it}%" }, object : OnMenuItemClickListener {
                override fun onClick(text: String?, index: Int) {
                    findViewById<TextView>(R.id.btn_freeze).text = text
                    reqOrder.frzFormalitiesPriceRate = car.data_frz_formalities_price_rate_list[index]
                }
            })
        }

        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        findViewById<TextView>(R.id.btn_contract).movementMethod = LinkMovementMethod.getInstance()
        val s = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《示例平台订单服务协议》")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(this@CreateOrder2Activity, getOrderServiceAgreementBuyer(car.data_id), "示例平台订单服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the agreement link colored but not underlined.
                    ds.isUnderlineText = false
                }
            })
            .create()
        findViewById<TextView>(R.id.btn_contract).text = s

        // The payment method comes from the car and the pay-type button is disabled in both
        // branches. Only the first branch pre-fills the freeze rate, and only when the car
        // supplies a non-empty one; otherwise the user must pick it.
        if (car.data_payment_type == CarCreateType.JZB_SOURCE.id) {
            findViewById<TextView>(R.id.btn_pay_type).isEnabled = false
            findViewById<TextView>(R.id.btn_pay_type).text = "见证宝支付"
            reqOrder.orderPaymentMethod = PAY_TYPE_JZB
            car.data_frz_formalities_price_rate.takeIf { it.isNotEmpty() }?.let {
                findViewById<TextView>(R.id.btn_freeze).text = "${it}%"
                reqOrder.frzFormalitiesPriceRate = it
            }
            findViewById<View>(R.id.layout_formalities).setViewVisible()
            findViewById<View>(R.id.layout_freeze).setViewVisible()
            findViewById<View>(R.id.layout_location).setViewVisible()
        } else {
            findViewById<TextView>(R.id.btn_pay_type).isEnabled = false
            findViewById<TextView>(R.id.btn_pay_type).text = "线下交易"
            reqOrder.orderPaymentMethod = PAY_TYPE_OTHER
            findViewById<View>(R.id.layout_formalities).setViewGone()
            findViewById<View>(R.id.layout_freeze).setViewGone()
            findViewById<View>(R.id.layout_location).setViewGone()
        }

    }

    private fun startCreateOrder() {
        // Checks run in order and stop at the first failure with a toast, so only one message
        // shows per tap.
        if (currentNum == 0) {
            ToastUtils.showShort("购买数量不能为0")
            return
        }
        reqOrder.count = "$currentNum"
        if (reqOrder.orderPaymentMethod.isNullOrEmpty()) {
            ToastUtils.showShort("请选择支付方式")
            return
        }
        // City, formalities and freeze rate are required only for PAY_TYPE_JZB; offline orders
        // skip these three checks.
        if (reqOrder.orderPaymentMethod == PAY_TYPE_JZB) {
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

        // The agreement checkbox is checked last, after all field checks pass.
        if (!findViewById<CheckBox>(R.id.btn_check_contract).isChecked) {
            ToastUtils.showShort("请确认已阅读并知晓《示例平台订单服务协议》的全部内容")
            return
        }
        // The remark is read at submit time, so edits made after earlier failed attempts are
        // included.
        reqOrder.orderRemark = findViewById<EditText>(R.id.et_remark).text.toString()

        createOrder()
    }

    private fun createOrder() {
        // Uses the same response-to-error mapping as initData, but as a Single, with a blocking
        // loading dialog instead of the page-level loading state.
        Api.createOrder2(reqOrder)
            .flatMap { response ->
                if (response.isSuccessful) {
                    Single.just(response.body() ?: CreateOrderModel::class.java.newInstance())
                } else {
                    response.errorBody()?.string()?.let { errStr: String ->
                        Single.error(
                            MxHttpException(
                                (Gson().fromJson(errStr, ErrorBody::class.java).message
                                    ?: "出错了")
                            )
                        )
                    } ?: Single.error(MxHttpException("网络异常"))
                }
            }
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ model: CreateOrderModel ->
                dismissDialog()
                // The left button goes home (MainActivity); the right button closes this screen and
                // opens the order detail; closing the page only closes this screen.
                showSuccessPage(title = "订单提交成功", leftText = "返回首页", rightText = "查看详情", leftClick = {
                    AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf())
                }, rightClick = {
                    finish()
                    OrderDetailActivity2.start(this, model.data_out_trade_no)
                }, onClose = {
                    finish()
                })

            }, {
                // Failures keep the user on this screen with reqOrder unchanged, so they can
                // correct and submit again.
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}
