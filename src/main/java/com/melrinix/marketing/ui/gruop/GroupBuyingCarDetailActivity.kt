/*
 * Shows one group-buying car listing in one of two modes, picked by an intent extra: a review mode
 * with audit status and a resubmit button, and a buy mode with a countdown and a paid sign-up
 * button. initData loads the detail and maps it into a GroupCarInfo holding its media, title and
 * shop parts. showInfo then sets every section's visibility and the button from that object.
 * Sign-up runs in order through showTitleDialog, JoinGroupPayDialog and payJoinGroup. payJoinGroup
 * stores orderPayId before handing off to the payment SDK, and onPaySuccess polls the pay status
 * with that id. The activity stays registered on MxGlobal.bus from initView to onDestroy and
 * reloads through initData whenever an EventGroupBuyingInfo arrives.
 */
package com.melrinix.marketing.ui.gruop

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventGroupBuyingInfo
import com.melrinix.marketing.model.PayStatus
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.auth.setOnAuthClickListener
import com.melrinix.marketing.ui.order2.OrderDetailActivity2
import com.melrinix.marketing.ui.shop.ShopActivity
import com.melrinix.marketing.ui.source.adapter.CarConfigAdapter
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.ui.source.adapter.SimpleCarImageAdapter
import com.melrinix.marketing.ui.source.model.CarMedia
import com.melrinix.marketing.ui.source.model.CarShop
import com.melrinix.marketing.ui.source.model.CarTitle
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.utils.renderDealerTitle
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.showSuccessPage
import com.kongzue.dialog.v3.CustomDialog
import com.mx.base.app.MxGlobal
import com.mx.base.ext.px
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.net.parseHttp
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.mxit.mxpay.PayResultCallBack
import com.mxit.mxpay.PayType
import com.mxit.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.uber.autodispose.AutoDispose

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_group_buying_car_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

//团购车辆审核+详情页面
class GroupBuyingCarDetailActivity : BaseActivity(), PayResultCallBack {

    /**
     * The two type constants are the values stored under KEY_GROUP_DETAIL_TYPE. showInfo only
     * tests for GROUP_DETAIL_TYPE_REVIEW, so any other value, not just GROUP_DETAIL_TYPE_BUY,
     * renders the buy layout.
     */
    companion object {
        //审核
        const val GROUP_DETAIL_TYPE_REVIEW = 0

        //购买
        const val GROUP_DETAIL_TYPE_BUY = 1

        const val KEY_GROUP_DETAIL_TYPE = "detail_type"

        /**
         * The car id goes under the literal "key_car_id", which initView reads back with the same
         * string, so both places must change together.
         */
        fun start(context: Context, carId: String, type: Int) {
            context.startActivity<GroupBuyingCarDetailActivity>("key_car_id" to carId, KEY_GROUP_DETAIL_TYPE to type)
        }
    }

    /**
     * Stays null when the intent lacks the extra. initData then returns at once, so nothing is
     * loaded or shown.
     */
    private var mCarId: String? = null

    /**
     * Defaults to review mode here and again in initView when the extra is absent.
     */
    private var detailType = 0

    //当前需要支付的订单
    private var orderPayId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_buying_car_detail
    }

    override fun getToolbarTitle(): String {
        return "团购详情"
    }

    /**
     * Created once with the activity, so repeated initData reloads reuse it and initMediaView only
     * replaces its list.
     */
    private val imageAdapter = SimpleCarImageAdapter()

    override fun initView() {
        MxGlobal.bus.register(this)
        mCarId = intent.getStringExtra("key_car_id")
        detailType = intent.getIntExtra(KEY_GROUP_DETAIL_TYPE, GROUP_DETAIL_TYPE_REVIEW)
        // The decoration is given the same column count of 5 as the grid manager, so keep the two
        // numbers equal.
        rvImageList.layoutManager = GridLayoutManager(this, 5)
        rvImageList.adapter = imageAdapter
        rvImageList.addItemDecoration(GridSpaceDecoration(5, px(6.0f)))
    }

    override fun getMultiStateReplaceView(): View? {
        return layout_content
    }

    /**
     * Runs on first load and again from onCarStatusChanged, so every event refetches the detail
     * and rebuilds every list adapter.
     */
    override fun initData() {
        if (mCarId.isNullOrEmpty()) {
            return
        }
        // Payment setup runs only after the empty-id check, so a page without a car id never
        // prepares WeChat payments.
        PayUtil.initWx("YOUR_WECHAT_APP_ID")
        // The map step builds all parts of GroupCarInfo off the main thread. parse gets a flag
        // telling it whether the review-mode fields or the buy-mode fields apply.
        ApiGroup.getGroupBuyingDetail(mCarId)
                .parseHttp<GroupBuyingCarDetail>()
                .map {
                    GroupCarInfo().apply {
                        media = CarMedia.parseCarMedia(it)
                        title = CarTitle.parseCarTitle(it)
                        shop = CarShop.parseCarShop(it)
                        parse(it, detailType == GROUP_DETAIL_TYPE_REVIEW)
                    }
                }
                .toMain()
                .doOnSubscribe {
                    showLoading()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // restoreView comes before showInfo so the content layout is back in place
                    // before its views are filled. On failure a readable message from
                    // handlerErrorInfo is shown instead.
                    restoreView()
                    showInfo(it)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
    }

    /**
     * The review and buy branches each set the price, countdown, button and group-info lists their
     * own way. The shop, media and config sections after the if/else are shared by both modes.
     */
    private fun showInfo(carInfo: GroupCarInfo) {
        if (detailType == GROUP_DETAIL_TYPE_REVIEW) {
            //审核界面直接隐藏倒计时
            tv_countdown.setViewGone()
            //审核界面的价格部分根据titleDTO中设置的数据
            carInfo.title?.run {
                tv_price.showCarPrice(price, prefix, suffix, 24, 12)
                tv_guide.text = guidePrice
                tv_name.text = name
            }
            when {
                //被拒绝的情况下，显示拒绝原因
                //显示重新提交审核按钮
                carInfo.authStatus == "AUDIT_REJECTED" -> {
                    //显示拒绝原因
                    layout_group_review.setViewVisible()
                    // In the rejected state the reason list replaces the waiting text;
                    // initAuthFail does that swap.
                    initAuthFail(carInfo.authResult)
                    btn_commit.run {
                        text = "重新提交审核"
                        setViewVisible()
                        isEnabled = true
                        setBackgroundResource(R.drawable.btn_group_buying_detail)
                        setOnClickListener {
                            // mCarId is non-null here because initData never reaches showInfo
                            // without an id.
                            CreateGroupBuyingActivity.edit(this@GroupBuyingCarDetailActivity, mCarId!!)
                        }
                    }
                }
                //显示审核中
                carInfo.authStatus == "WAITING_AUDIT" -> {
                    //审核中不显示理由，隐藏理由显示等待
                    layout_group_review.setViewVisible()
                    // A disabled button with a cleared listener ensures a handler left from an
                    // earlier render, such as a resubmit action, cannot fire after a reload.
                    rvGroupBuyingReview.setViewGone()
                    tv_auth_waiting.setViewVisible()
                    btn_commit.run {
                        text = "审核中"
                        setViewVisible()
                        isEnabled = false
                        setBackgroundResource(R.drawable.btn_group_buying_detail_waiting)
                        setOnClickListener(null)
                    }
                }
                //其他状态不显示审核信息和按钮
                else -> {
                    // Listeners are cleared here too, since the page can be re-rendered after a
                    // status change.
                    layout_group_review.setViewGone()
                    btn_commit.setViewGone()
                    btn_commit.setOnClickListener(null)
                }
            }
            //平台信息一直显示
            layout_shop.setViewVisible()
            //审核界面显示原有的团购信息
            layout_group_info.setViewVisible()
            //隐藏新的团购信息列表
            rvConfigGroupExtra.setViewGone()
            // A new layout manager and adapter are made on every call, which is how a reload
            // replaces old rows.
            rvGroupBuyingInfo.layoutManager = LinearLayoutManager(this)
            rvGroupBuyingInfo.adapter = CarConfigAdapter(carInfo.groupList)

        } else {
            //已报名才显示平台信息
            if (carInfo.isJoin) {
                // Shop details are shown only to users who have already joined.
                layout_shop.setViewVisible()
            } else {
                layout_shop.setViewGone()
            }
            // When companion is null, the price, countdown and button keep whatever the layout or
            // a previous render left in them.
            carInfo.companion?.run {
                //不是审核，按照正常显示
                //显示底价
                tv_price.text = showPrice
                //显示guide
                tv_guide.text = carInfo.title?.guidePrice
                //显示名字
                tv_name.text = carInfo.title?.name
                //显示倒计时
                when (dateStatus) {
                    GroupBuyingStatus.PREPARE -> {
                        tv_countdown.setViewVisible()
                        // The same remainingDay field counts down to the start while preparing and
                        // to the end while running.
                        tv_countdown.text = "团购开始还剩${remainingDay}天"
                        btn_commit.run {
                            text = "即将开始"
                            setViewVisible()
                            isEnabled = false
                            setBackgroundResource(R.drawable.btn_group_buying_detail_waiting)
                            setOnClickListener(null)
                        }
                    }
                    GroupBuyingStatus.STARTING -> {
                        tv_countdown.setViewVisible()
                        tv_countdown.text = "团购结束还剩${remainingDay}天"
                        //如果已经参加了，不能点击并显示已报名
                        if (carInfo.isJoin) {
                            //如果已报名
                            btn_commit.run {
                                text = "已报名"
                                setViewVisible()
                                isEnabled = false
                                setBackgroundResource(R.drawable.btn_group_buying_detail_waiting)
                                setOnClickListener(null)
                            }
                        } else {
                            //如果没有参加，就要弹窗的费用，并且调用提交参加的付钱操作
                            btn_commit.run {
                                text = "报名"
                                setViewVisible()
                                // The listing owner cannot join their own group buy. Android
                                // delivers no clicks to a disabled view, so the listener set below
                                // has no effect for them.
                                if (carInfo.userId == AppHolder.dealerId) {
                                    isEnabled = false
                                    setBackgroundResource(R.drawable.btn_group_buying_detail_disable)
                                } else {
                                    isEnabled = true
                                    setBackgroundResource(R.drawable.btn_group_buying_detail)
                                }
                                // Sign-up first shows a non-refundable fee notice. Only its
                                // confirm button moves on to picking a payment method, with
                                // carInfo.earnestPrice as the amount.
                                setOnAuthClickListener {
                                    showTitleDialog("团购报名须知", "参与报名需支付${carInfo.earnestPrice}元，作为平台信息费，此费用一经支付不可退", "支付费用报名", "取消报名",
                                            okEvent = {
                                                prepareCreateGroupBuyingOrder(carInfo.earnestPrice.orEmpty())
                                            })
                                }
                            }
                        }
                    }
                    // Ended group buys show a disabled button with the disable style, not the
                    // waiting style used for pending states.
                    GroupBuyingStatus.ENDING -> {
                        tv_countdown.setViewGone()
                        btn_commit.run {
                            text = "团购结束"
                            setViewVisible()
                            isEnabled = false
                            setBackgroundResource(R.drawable.btn_group_buying_detail_disable)
                            setOnClickListener(null)
                        }
                    }
                    else -> {
                        tv_countdown.setViewGone()
                        btn_commit.setViewGone()
                    }
                }
            }
            //重置团购信息界面
            layout_group_review.setViewGone()
            layout_group_info.setViewGone()
            rvConfigGroupExtra.setViewVisible()

            rvConfigGroupExtra.layoutManager = LinearLayoutManager(this)
            rvConfigGroupExtra.adapter = CarConfigAdapter(carInfo.groupList)
        }
        // The shared tail runs in both modes; a missing shop or media part leaves its section as
        // it was.
        carInfo.shop?.run {
            initShopInfo(this)
        }

        carInfo.media?.run {
            initMediaView(this)
        }
        initConfigList(carInfo.configList)
    }

    /**
     * The dialog passes back the chosen pay type string, which must be "WEIXIN" or "ALIPAY" for
     * payJoinGroup to act.
     */
    fun prepareCreateGroupBuyingOrder(price: String) {
        //选择支付方式

        JoinGroupPayDialog(price) {
            payJoinGroup(it)
        }.show(supportFragmentManager, "join_pay")
    }

    /**
     * Any pay type other than the two handled strings does nothing. Both requests send the car id,
     * or an empty string if it is null, plus the device IPv4 address.
     */
    private fun payJoinGroup(payType: String) {
        if (payType == "WEIXIN") {
            ApiGroup.joinWeiXinPay(mutableMapOf(
                    "payType" to payType,
                    "id" to mCarId.orEmpty(),
                    "spbillCreateIp" to NetworkUtils.getIPAddress(true)))
                    .parseHttp<WeiXInPayBean>()
                    .map {
                        // orderPayId is stored before the SDK is called because onPaySuccess needs
                        // it to query the order. It keeps its value even if the later steps fail.
                        this.orderPayId = it.data_out_trade_no
                        // The WeChat pay request is filled field by field from the server
                        // response, so every signed field comes from the backend.
                        PayReq().also { req ->
                            req.appId = it.data_openID
                            req.nonceStr = it.data_noncestr
                            req.packageValue = it.data_package
                            req.partnerId = it.data_partnerId
                            req.prepayId = it.data_prepay_id
                            req.timeStamp = it.data_time_stamp
                            req.sign = it.sign
                        }
                    }
                    .toMain()
                    .doOnSubscribe {
                        showLoadingDialog()
                    }
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({
                        dismissDialog()
                        // This activity is passed as the PayResultCallBack, so the SDK's result
                        // returns to onPaySuccess, onPayCancel or onPayError.
                        PayUtil.wxPay(this@GroupBuyingCarDetailActivity, it, this)
                    }, {
                        showErrorDialog(handlerErrorInfo(it))
                    })
        } else if (payType == "ALIPAY") {
            ApiGroup.joinAliPay(mutableMapOf(
                    "payType" to payType,
                    "id" to mCarId.orEmpty(),
                    "spbillCreateIp" to NetworkUtils.getIPAddress(true)))
                    .parseHttp<aliPayBean>()
                    .toMain()
                    .doOnSubscribe {
                        showLoadingDialog()
                    }
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({
                        dismissDialog()
                        // For Alipay the trade number is stored only once the response reaches the
                        // main thread, just before the SDK starts.
                        this.orderPayId = it.data_out_trade_no
                        PayUtil.aliPay(this@GroupBuyingCarDetailActivity, it.data_order_info, this)
                    }, {
                        showErrorDialog(handlerErrorInfo(it))
                    })
        }
    }

    private fun initConfigList(configList: List<CarConfigInfo>) {
        rvConfig.layoutManager = LinearLayoutManager(this)
        rvConfig.adapter = CarConfigAdapter(configList)
    }

    //显示原因
    private fun initAuthFail(reason: String) {
        // Hides the waiting text and fills the review list with two fixed rows: the result and the
        // reason.
        tv_auth_waiting.setViewGone()
        rvGroupBuyingReview.setViewVisible()
        rvGroupBuyingReview.layoutManager = LinearLayoutManager(this)
        rvGroupBuyingReview.adapter = CarConfigAdapter(mutableListOf<CarConfigInfo>().apply {
            add(CarConfigInfo("审核结果", "审核失败"))
            add(CarConfigInfo("原因", reason))
        })
    }

    //显示shop
    private fun initShopInfo(carShop: CarShop) {
        // The same placeholder is used while loading and on a load failure.
        Glide.with(this)
                .load(carShop.cover)
                .placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_placeholder_square)
                .into(iv_shop_cover)
        tv_shop_name.text = renderDealerTitle(carShop.name, carShop.vip, carShop.exhibition, carShop.camera)
        // The label and the evaluation are each hidden when their text is empty rather than shown
        // blank.
        if (carShop.level.isEmpty()) {
            tv_shop_label.setViewGone()
        } else {
            tv_shop_label.setViewVisible()
            tv_shop_label.text = carShop.level
        }
        tv_shop_sell.text = carShop.sell
        if (carShop.evaluation.isEmpty()) {
            tv_shop_evaluation.setViewGone()
        } else {
            tv_shop_evaluation.setViewVisible()
            tv_shop_evaluation.text = "好评率${carShop.evaluation}"
        }
        // authClick is tied to scopeProvider. A tap opens the shop page for carShop.id.
        layout_shop.authClick(scopeProvider) {
            ShopActivity.start(this, carShop.id)
        }
    }

    //图片和视频
    private fun initMediaView(carMedia: CarMedia) {
        // When showImage is false the old list stays in the adapter but both views are hidden.
        if (carMedia.showImage) {
            tv_image_list_title.setViewVisible()
            rvImageList.setViewVisible()
            imageAdapter.setList(carMedia.imageList)
        } else {
            tv_image_list_title.setViewGone()
            rvImageList.setViewGone()
        }
    }


    /**
     * The unregister here pairs with the register in initView; without it the bus would keep
     * delivering events to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }


    /**
     * Delivered on the main thread because initData's doOnSubscribe shows loading on the thread
     * that subscribes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarStatusChanged(event: EventGroupBuyingInfo) {
        initData()
    }

    /**
     * The status query is repeated until the server returns a payment trade number. An empty
     * number throws IllegalStateException in map. retryWhen turns only that exception into a
     * 1-second timer and a new query, and every other error goes to showErrorDialog. For example,
     * two empty replies and then a filled one mean three requests about two seconds apart in
     * total. doOnSubscribe sits below retryWhen, so the loading dialog opens once, not on every
     * retry.
     */
    override fun onPaySuccess(type: PayType) {
        if (orderPayId.isNullOrEmpty()) {
            return
        }
        //查询支付是否处理完毕
        ApiGroup.getJoinPayStatus(orderPayId!!)
                .parseHttp<PayStatus>()
                .map {
                    //订单号未返回时说明支付还在处理中
                    if (it.data_payment_out_trade_no.isNullOrEmpty()) {
                        throw IllegalStateException()
                    }
                    it
                }
                .retryWhen { errors ->
                    //支付处理中时稍后重新查询，其他错误直接抛出
                    errors.flatMap { e ->
                        if (e is IllegalStateException) {
                            Flowable.timer(1, TimeUnit.SECONDS)
                        } else {
                            Flowable.error<Long>(e)
                        }
                    }
                }
                .toMain()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    // Every exit finishes this page. Viewing the order also opens the order detail
                    // with the trade number and posts EventGroupBuyingInfo so other subscribers
                    // refresh.
                    showSuccessPage(title = "支付成功", showLeft = true, leftText = "返回首页", rightText = "查看订单",
                            onClose = {
                                finish()
                            },
                            leftClick = {
                                finish()
                            },
                            rightClick = {
                                //查看订单操作
                                finish()
                                OrderDetailActivity2.start(this@GroupBuyingCarDetailActivity, it.data_payment_out_trade_no.orEmpty())
                                MxGlobal.bus.post(EventGroupBuyingInfo())
                            })
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })

    }

    override fun onPayDealing(type: PayType?) {

    }

    override fun onPayCancel(type: PayType?) {
        // A cancelled payment only shows a toast; the page and orderPayId stay unchanged.
        ToastUtils.showShort("支付取消")
    }

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        showErrorDialog("支付失败: $errorStr")
    }

    /**
     * 带标题和确定、取消按钮的提示弹窗
     */
    private fun showTitleDialog(title: String, content: String, okStr: String = "确定", cancelStr: String = "取消",
                                okEvent: (() -> Unit)? = null, cancelEvent: (() -> Unit)? = null) {
        // Both buttons dismiss the dialog before running their callback. Passing an empty
        // cancelStr hides the cancel button. The cancel button id comes from the base module's
        // resources, unlike the other three ids.
        CustomDialog.show(this, R.layout.dialog_simple_title_tip, object : CustomDialog.OnBindView {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                val tvContent = v.findViewById<TextView>(R.id.tv_content)
                val tvCancel = v.findViewById<TextView>(com.mx.base.R.id.btn_cancel)
                val tvOk = v.findViewById<TextView>(R.id.btn_ok)

                tvTitle.text = title
                tvContent.text = content
                tvCancel.text = cancelStr
                if (cancelStr.isEmpty()) {
                    tvCancel.setViewGone()
                }
                tvOk.text = okStr

                tvCancel.setOnClickListener {
                    dialog.doDismiss()
                    cancelEvent?.invoke()
                }

                tvOk.setOnClickListener {
                    dialog.doDismiss()
                    okEvent?.invoke()
                }
            }

        })
    }

}
