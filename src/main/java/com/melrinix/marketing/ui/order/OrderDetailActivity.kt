/*
 * Shows the detail screen for one order. The order code comes from the intent, the detail is
 * loaded through OrderDetailViewModel, and every emitted OrderDetailBean is drawn into the views,
 * the contract text and a row of action buttons. Those buttons lead to paying, cancelling,
 * invoices, saving receipts, calling, editing the car or rewarding. Payment-receipt images are
 * picked from the album into mImages and queued in needUploadImages. They are uploaded one at a
 * time through QiNiuYunUp, and each success starts the next. initView must run first with a
 * non-null code, because it creates mViewModel and mAdapter, which initData and renderOrderInfo
 * rely on. OrderEvent subscriptions trigger a reload.
 */
package com.melrinix.marketing.ui.order

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.event.OrderEvent
import com.melrinix.marketing.model.PostImage
import com.melrinix.marketing.net.getWebOrderContract
import com.melrinix.marketing.net.getWebSoftwareContract
import com.melrinix.marketing.ui.order.adapter.AddPayImageAdapter
import com.melrinix.marketing.ui.order.adapter.DeliverImageAdapter
import com.melrinix.marketing.ui.other.ExplanationActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.utils.QiNiuYunUp
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.OnOrderButtonClickListener
import com.melrinix.marketing.widget.OrderButton
import com.melrinix.marketing.widget.OrderButtonType
import com.melrinix.marketing.widget.SimpleClickAdapter
import com.melrinix.marketing.widget.showTipDialog
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.WaitDialog
import com.mx.base.app.MxGlobal
import com.mx.base.ext.color
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.mxit.mxpay.PayResultCallBack
import com.mxit.mxpay.PayType
import com.mxit.mxpay.PayUtil
import com.mxit.mxui.album.buildGifFilter
import com.mxit.mxui.album.buildSizeFilter
import com.mxit.mxui.image.ImagePagerActivity
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import java.util.concurrent.LinkedBlockingQueue

class OrderDetailActivity : BaseActivity(), PayResultCallBack {

    /**
     * Read from the "code" extra, the same key that start writes. When it is null, initView shows
     * the error state and returns before the view model exists.
     */
    var mOrderCode: String? = null
    private lateinit var mViewModel: OrderDetailViewModel

    /**
     * Integer copy of data_invoice_status, set by renderOrderInfo only when the status is not
     * "-2". handleInvoice branches on it, and the default of 0 leads to the create-invoice screen.
     */
    private var invoiceStatus = 0
    /**
     * True only when data_is_show_pay_receipt_url is "1". It puts the adapter in edit mode, adds
     * the save-receipt button and forces the receipt section visible.
     */
    private var isEditMode = false
    /**
     * True while an image upload is in flight. It stops selectImage from starting a second upload
     * chain and stops RECEIPT from saving mid-upload.
     */
    var isUploading = false

    /**
     * The order's earnest amount, passed as the "price" extra when the invoice-creation screen
     * opens.
     */
    private var mInvoicePrice: String? = null
    /**
     * Every receipt image in the adapter, both server images and newly picked ones. Adapter
     * positions index straight into this list, so both must stay in the same order.
     */
    val mImages: MutableList<PostImage> = mutableListOf()
    /**
     * Passed to the album picker as its checked list, so already chosen files show as selected.
     */
    val mSelectImage = ArrayList<AlbumFile>()//用来过滤相同图片
    /**
     * FIFO of picked images still waiting to upload. startUpload polls one at a time.
     */
    private val needUploadImages = LinkedBlockingQueue<PostImage>()
    /**
     * The toolbar's right text view, assigned inside initToolbar. renderOrderInfo toggles its
     * visibility, so the toolbar must be built first.
     */
    lateinit var mBtnRight: TextView

    private val deliverAdapter = DeliverImageAdapter()

    /**
     * Phone numbers for the dial buttons, filled in only by renderOrderInfo. While one is null its
     * button does nothing.
     */
    var contactShop: String? = null
    var contactService: String? = null
    /**
     * True only when data_is_update is "1". Other values that still show the update button lead to
     * a tip dialog instead of the edit screen.
     */
    var isUpdate: Boolean = false
    /**
     * Set to true for sell orders. It keeps the platform-service call button hidden.
     */
    private var isSaleOrder = false

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        super.onCreateViewBefore(savedInstanceState)
        // Initializes the upload helper singleton before the views exist, so the same instance is
        // ready when upLoadImage runs.
        QiNiuYunUp.getInstance().initQiNiu()
    }

    override fun getMultiStateReplaceView(): View {
        return findViewById(R.id.layout_content)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun getToolbarTitle(): String {
        return "订单详情"
    }

    companion object {
        /**
         * Stores the order id under "code", which initView reads back.
         */
        fun start(context: Context, id: String) {
            context.startActivity<OrderDetailActivity>("code" to id)
        }
    }


    override fun keyboardEnable(): Boolean {
        return true
    }

    override fun initView() {
        PayUtil.initWx("YOUR_WX_APP_ID")
        // Subscribes this activity for the OrderEvent handler below. onDestroy unregisters it from
        // the same bus.
        MxGlobal.bus.register(this)
        mOrderCode = intent.getStringExtra("code")
        initToolbar {
            right1 {
                val v = this as TextView
                mBtnRight = v
                v.text = "交易说明"
                v.setTextColor(color(R.color.colorPrimary))
                v.setOnClickListener {
                    // Opens the explanation screen with the "deal_type" key.
                    ExplanationActivity.start(this@OrderDetailActivity, "deal_type")
                }
            }
        }

        if (mOrderCode == null) {
            showError(null)
            return
        }

        // mViewModel is created only after the code check passes.
        mViewModel = ViewModelProvider(this).get(OrderDetailViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        // Each detail emission redraws the whole screen on the main thread. AutoDispose ends the
        // subscription with this activity's scope.
        mViewModel.observeOrderDetail().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            renderOrderInfo(it)
        }

        // renderOrderInfo uses mAdapter, so it must be assigned before the first detail emission
        // arrives.
        mAdapter = AddPayImageAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        recycler_view.isNestedScrollingEnabled = false
        mAdapter.setOnItemClickListener(object : SimpleClickAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The upload slot opens a popup whose see button launches the picker. Remove
                // deletes an image, and any other tap opens the pager at the tapped position with
                // every image's url.
                if (view.id == R.id.upload_photo_layout) {
                    QuickPopupBuilder.with(this@OrderDetailActivity)
                            .contentView(R.layout.dialog_order_receipt)
                            .config(
                                    QuickPopupConfig()
                                            .withClick(R.id.btn_see, View.OnClickListener {
                                                selectImage()
                                            }, true)
                            )
                            .show()
                } else if (view.id == R.id.remove) {
                    // position indexes mImages directly. The removed file also leaves
                    // mSelectImage, so the picker can offer it again.
                    val remove = mImages.removeAt(position)
                    if (remove != null) {
                        mSelectImage.remove(remove.albumFile)
                    }
                    mAdapter.deleteItem(position)
                } else {
                    ImagePagerActivity.startActivity(
                            this@OrderDetailActivity,
                            ArrayList(mImages.map { it.url }),
                            position
                    )
                }
            }
        })

        rvDeliver.layoutManager = LinearLayoutManager(this)
        rvDeliver.adapter = deliverAdapter
        group_btn.setOrderClickListener(object : OnOrderButtonClickListener {
            // The overflow menu lists the extra buttons by title, and a choice goes through the
            // same onButtonClick as a direct tap.
            override fun onMenuClick(list: List<OrderButton>) {
                AlertDialog.Builder(this@OrderDetailActivity, R.style.BDAlertDialog).setItems(
                        list.map { it.title }.toTypedArray(), DialogInterface.OnClickListener { _, which ->
                    val orderButton = list[which]
                    onButtonClick(orderButton.btnType)
                }).create().show()
            }

            override fun onButtonClick(type: OrderButtonType) {
                when (type) {
                    OrderButtonType.PAY -> {//支付
                        startPay()
                    }
                    OrderButtonType.CANCEL -> {//取消
                        // The callback posts OrderEvent so subscribers reload the order after
                        // cancelling.
                        OrderDetailTempExt.cancelOrder(mOrderCode!!, this@OrderDetailActivity) {
                            EventBus.getDefault().post(OrderEvent())
                        }
                    }
                    OrderButtonType.INVOICE -> {//发票
                        handleInvoice()
                    }
                    OrderButtonType.RECEIPT -> {//保存凭证信息
                        // Saving is skipped while an upload runs, so the saved url list is not
                        // built from images still uploading.
                        if (!isUploading) {
                            saveImage()
                        }
                    }
                    OrderButtonType.CALL_SHOP -> {
                        contactShop?.let {
                            startActivity(IntentUtils.getDialIntent(it))
                        }
                    }
                    OrderButtonType.CALL_SERVICE -> {
                        contactService?.let {
                            startActivity(IntentUtils.getDialIntent(it))
                        }
                    }
                    OrderButtonType.UPDATE -> {
                        if (isUpdate) {
                            UpdateOrderCarActivity.start(this@OrderDetailActivity, mOrderCode!!)
                        } else {
                            // Shown when editing is no longer allowed. Confirming dials customer
                            // service if that number is known.
                            this@OrderDetailActivity.showTipDialog(
                                    "修改信息超过2次，请联系平台客服", "确定", "", {
                                contactService?.let {
                                    startActivity(IntentUtils.getDialIntent(it))
                                }
                            })
                        }
                    }
                    OrderButtonType.PRAISE -> {//打赏
                        // The dialog returns the chosen amount, sent as a string to the WeChat
                        // reward request. This activity is also the pay-result callback.
                        AwardPriceDialog {
                            OrderDetailTempExt.requestAwardWx(mOrderCode!!, it.toString(), this@OrderDetailActivity, this@OrderDetailActivity)
                        }.show(supportFragmentManager, "award")
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun initData() {
        // Requests the detail again. The result arrives through the observeOrderDetail
        // subscription set up in initView. onSourceRefresh also calls this.
        mViewModel.getOrderDetail(mOrderCode!!)
    }

    private fun renderOrderInfo(bean: OrderDetailBean) {
        // Kept as the invoice price for handleInvoice.
        mInvoicePrice = bean.data_earnest
        tv_order_status.text = bean.data_title
        tv_order_id.text = bean.data_out_trade_no
        tv_order_pay_time.text = bean.data_payment_time

        // Brand, series and model are joined with full-width spaces.
        tv_name.text = String.format("%s　%s　%s", bean.data_brand_name, bean.data_series_name, bean.data_model_name)
        tv_price.showCarPrice(bean.data_price, bean.data_price_prefix, bean.data_price_postfix)
        tv_spec.text = bean.data_source_region
        tv_color.text = bean.data_external_color + "/" + bean.data_interior_color
        tv_select_num.text = "x" + bean.data_car_amount
        tv_configuration.text = bean.data_model_param_item

        Glide.with(this)
                .load(bean.data_cover_image_url)
                .error(R.drawable.img_placeholder_square)
                .placeholder(R.drawable.img_placeholder_square)
                .into(iv_cover)
        renderContract(bean)
        //订单信息
        if (bean.isSellOrder()) {
            isSaleOrder = true
            tv_order_type_title.text = "买家信息"
            tv_shop_name.text = bean.data_buy_dealer_name
            tv_user_name.text = bean.data_buy_contact_name
            tv_user_phone.text = bean.data_buy_contact_phone
        } else {
            tv_order_type_title.text = "卖家信息"
            tv_shop_name.text = bean.data_sales_dealer_name
            tv_user_name.text = bean.data_sales_contact_name
            tv_user_phone.text = bean.data_sales_contact_phone
        }
        // An empty location or VIN hides its whole row instead of showing a blank value.
        if (bean.data_car_location.isEmpty()) {
            layout_location.setViewGone()
        } else {
            layout_location.setViewVisible()
            tv_order_location.text = bean.data_car_location
        }
        if (bean.data_vin_number.isEmpty()) {
            layout_vin.setViewGone()
        } else {
            layout_vin.setViewVisible()
            tv_order_vin.text = bean.data_vin_number
        }
        //交易凭证
        if (bean.data_deliver_image_list.isEmpty()) {
            layout_deliver_image.setViewGone()
        } else {
            layout_deliver_image.setViewVisible()
            deliverAdapter.setList(bean.data_deliver_image_list)
        }

        val list = bean.data_pay_receipt_image_list
        // Every render rebuilds the receipt list from the server urls. This drops locally picked
        // images, the pending upload queue and the picker's checked list.
        mImages.clear()
        needUploadImages.clear()
        mSelectImage.clear()
        isEditMode = bean.data_is_show_pay_receipt_url == "1"
        if (list.isNotEmpty()) {
            for (s in list) {
                val postImage = PostImage(s)
                mImages.add(postImage)
            }
        }
        mAdapter.setEditMode(isEditMode)
        mAdapter.upDate(mImages)

        //按钮状态
        val showPayment = bean.data_is_show_payment == "1"
        val showCancel = bean.data_is_show_cancel == "1"
        val showInvoice = bean.data_invoice_status != "-2"
        val showReward = bean.data_is_show_reward == "1"
        val showService = bean.data_customer_service_phone.isNotEmpty() && !isSaleOrder
        val showUpdate = bean.data_is_update != "-1"
        isUpdate = bean.data_is_update == "1"
        val btns = arrayListOf<OrderButton>()
        if (showReward) {
            btns.add(OrderButton("打赏", OrderButtonType.PRAISE, false, -1, R.drawable.btn_order_detail_give))

            mBtnRight.setViewVisible()
            layout_remark.setViewVisible()
            btn_check_contract.setViewVisible()
        }
        if (showPayment) {
            // The button title embeds the earnest amount, so an earnest of 100 reads as pay
            // service fee 100 yuan.
            btns.add(OrderButton("支付服务费" + bean.data_earnest + "元", OrderButtonType.PAY, false, -1, R.drawable.btn_order_detail_give))

            mBtnRight.setViewVisible()
            layout_remark.setViewVisible()
            btn_check_contract.setViewVisible()
        } else {
            mBtnRight.setViewGone()
            layout_remark.setViewGone()
            btn_check_contract.setViewGone()
        }
        if (showCancel) {
            btns.add(OrderButton("取消订单", OrderButtonType.CANCEL))
        }
        if (showInvoice) {
            // toInt expects a numeric status. As an example, "2" gives an enabled view-invoice
            // button, "20" or "21" a disabled in-progress one, "-1" a disabled expired one, and
            // any other value such as "1" an enabled reissue button.
            invoiceStatus = bean.data_invoice_status.toInt()
            when (bean.data_invoice_status) {
                "0" -> btns.add(OrderButton("开具发票", OrderButtonType.INVOICE, true))
                "2" -> btns.add(OrderButton("查看发票", OrderButtonType.INVOICE, true))
                "-1" -> btns.add(OrderButton("开票日期已过", OrderButtonType.INVOICE, false))
                "20", "21" -> btns.add(OrderButton("开票中", OrderButtonType.INVOICE, false))
                else -> btns.add(OrderButton("重开发票", OrderButtonType.INVOICE, true))
            }
        }
        if (isEditMode) {
            btns.add(OrderButton("保存凭证信息", OrderButtonType.RECEIPT))
        }
        if (showUpdate) {
            btns.add(OrderButton("修改车辆信息", OrderButtonType.UPDATE))
        }
        // Set from the sales contact phone whichever side the order is.
        if (bean.data_sales_contact_phone.isNotEmpty()) {
            contactShop = bean.data_sales_contact_phone
            btns.add(OrderButton("联系卖家", OrderButtonType.CALL_SHOP))
        }
        // Customer service is offered only for orders that are not sell orders and that have a
        // service phone.
        if (showService) {
            contactService = bean.data_customer_service_phone
            btns.add(OrderButton("联系平台客服", OrderButtonType.CALL_SERVICE))
        }
        group_btn.addContents(btns)
        // The receipt section shows in edit mode or when the server returned images, and is hidden
        // only when neither holds.
        if (isEditMode) {
            layout_receipt.setViewVisible()
        } else if (list.isEmpty()) {
            layout_receipt.setViewGone()
        } else {
            layout_receipt.setViewVisible()
        }

        // The bottom bar is hidden only when every flag in this list is false.
        if (!(showPayment || showCancel || showInvoice || isEditMode || showReward || showService || showUpdate)) {
            layout_bottom.setViewGone()
        } else {
            layout_bottom.setViewVisible()
        }

        if (bean.data_is_warranty_inspection != "1") {
            layout_insurance_service.setViewGone()
        } else {
            layout_insurance_service.setViewVisible()
            tv_insurance.text = bean.data_warranty_inspection_description
        }

        // Without a delivery method the whole deal section is hidden. Otherwise each security and
        // warehouse row is shown or hidden on its own value.
        if (bean.data_deliver_method.isNullOrEmpty()) {
            layout_deal_content.setViewGone()
        } else {
            layout_deal_content.setViewVisible()
            tv_deal_type.text = bean.data_deliver_method

            if (bean.data_security_payment_price.isNullOrEmpty()) {
                layout_security.setViewGone()
            } else {
                layout_security.setViewVisible()
                et_security.text = bean.data_security_payment_price

            }
            if (bean.data_collection_account.isNullOrEmpty()) {
                layout_security_account.setViewGone()
            } else {
                layout_security_account.setViewVisible()
                tv_security_account.text = bean.data_collection_account

            }
            if (bean.data_collection_company.isNullOrEmpty()) {
                layout_security_company.setViewGone()
            } else {
                layout_security_company.setViewVisible()
                tv_security_company.text = bean.data_collection_company

            }
            if (bean.data_collection_bank.isNullOrEmpty()) {
                layout_security_bank.setViewGone()
            } else {
                layout_security_bank.setViewVisible()
                tv_security_bank.text = bean.data_collection_bank

            }
            if (bean.data_deliver_warehouse_name.isNullOrEmpty()) {
                layout_deal_center.setViewGone()
            } else {
                layout_deal_center.setViewVisible()
                tv_deal_center.text = bean.data_deliver_warehouse_name
                tv_contact_name.text = bean.data_deliver_contact_name
                tv_contact_phone.text = bean.data_deliver_contact_phone
            }
        }
    }

    /**
     * Builds the agreement text with two clickable links, each opening a web page whose address is
     * built from the order code.
     */
    private fun renderContract(bean: OrderDetailBean) {
        if (bean.data_is_show_protocal == "1") {
            btn_contract.setViewVisible()
            btn_check_contract.setViewVisible()

            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            btn_contract.movementMethod = LinkMovementMethod.getInstance()
            val builder = SpanUtils()
                    .append("已阅读并知晓")
                    .setForegroundColor(color(R.color.black_33))
                    .append("《示例平台软件服务协议》")
                    .setForegroundColor(color(R.color.colorPrimary))
                    .setClickSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            SimpleWebActivity.start(this@OrderDetailActivity, getWebSoftwareContract(mOrderCode!!), "示例平台软件服务协议")
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // Keeps the link colored but not underlined.
                            ds.isUnderlineText = false
                        }
                    })
                    .append("和")
                    .setForegroundColor(color(R.color.black_33))
                    .append("《示例平台订单服务协议》")
                    .setForegroundColor(color(R.color.colorPrimary))
                    .setClickSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            SimpleWebActivity.start(this@OrderDetailActivity, getWebOrderContract(mOrderCode!!), "示例平台订单服务协议")
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    })
                    .append("的全部内容")
                    .setForegroundColor(color(R.color.black_33))
                    .create()
            btn_contract.text = builder
        } else {
            // With protocol display off, the text and the agreement checkbox are both hidden.
            btn_contract.setViewGone()
            btn_check_contract.setViewGone()
        }
    }

    //上传支付凭证
    internal fun saveImage() {
        // Sends the urls collected from mImages as the receipt list. A successful save posts
        // OrderEvent so the detail reloads.
        val postImagesUrl = PostImage.getPostImagesUrl(mImages)
        OrderDetailTempExt.savePayImage(mOrderCode!!, postImagesUrl, this@OrderDetailActivity) {
            EventBus.getDefault().post(OrderEvent())
        }
    }

    internal fun handleInvoice() {
        // Status 2 shows the issued invoice. Statuses -1, 20 and 21 do nothing, matching the
        // disabled buttons built for them. Every other status opens invoice creation with the
        // order id and earnest price.
        if (invoiceStatus == 2) {
            OrderDetailTempExt.showInvoice(mOrderCode!!, this)
        } else if (invoiceStatus == -1 || invoiceStatus == 20 || invoiceStatus == 21) {

        } else {
            val intent = Intent(this@OrderDetailActivity, CreateInvoiceActivity::class.java)
            intent.putExtra("id", mOrderCode!!)
            intent.putExtra("price", mInvoicePrice)
            startActivity(intent)
        }
    }

    internal fun selectImage() {
        // Allows up to five choices with the camera, pre-checks the files already chosen, and
        // filters by size and GIF type.
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .selectCount(5)
                .checkedList(mSelectImage)
                .filterSize(buildSizeFilter())
                .filterMimeType(buildGifFilter())
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        // Files already in mSelectImage are skipped. If A was chosen before and A
                        // and B come back, only B is added, marked for compression and queued.
                        for (albumFile in result) {
                            if (mSelectImage.contains(albumFile)) {
                                continue
                            }
                            mSelectImage.add(albumFile)

                            val postImage = PostImage(albumFile)
                            postImage.isZip = true
                            mImages.add(postImage)
                            needUploadImages.offer(postImage)
                        }
                        mAdapter.upDate(mImages)
                        // An upload in flight takes the queued ones when it succeeds.
                        if (!isUploading) startUpload()
                    }
                })
                .start()
    }

    internal fun startPay() {
        // Checks VIN, then location, then the agreement checkbox, in that order. The first one
        // that fails shows a toast and stops.
        val vin = et_order_vin.text.toString()
        val location = et_order_location.text.toString()
        val checked = btn_check_contract.isChecked
        if (vin.isEmpty()) {
            ToastUtils.showShort("请填写车架号")
            return
        }
        if (location.isEmpty()) {
            ToastUtils.showShort("请填写车辆位置")
            return
        }
        if (!checked) {
            ToastUtils.showShort("请确认已阅读并知晓《示例平台软件服务协议》和《示例平台订单服务协议》的全部内容")
            return
        }
        BottomMenu.show(
                this,
                listOf("微信", "支付宝")
        ) { _, i ->
            if (i == 0) {
                OrderDetailTempExt.requestWx(mOrderCode!!, vin, location, this, this)
            } else {
                OrderDetailTempExt.requestAli(mOrderCode!!, vin, location, this, this)
            }
        }


    }

    private fun startUpload() {
        // poll returns null on an empty queue, which ends the upload chain.
        val uploadImage = needUploadImages.poll()
        if (uploadImage != null) {
            upLoadImage(uploadImage)
        }
    }

    //上传图片
    private fun upLoadImage(filePath: PostImage) {
        if (filePath.isUploaded) {
            return
        }
        // Set before the upload starts, so a selection that arrives now only queues its images.
        isUploading = true
        QiNiuYunUp.getInstance().uploadImageWithZip(
                filePath.albumFile.path,
                filePath.isZip,
                object : QiNiuYunUp.UpLoadCallBack {
                    override fun onSuccess(url: String) {
                        // Stores the returned url, marks the item done, clears the flag and
                        // continues with the next queued image.
                        filePath.netUrl = url
                        mAdapter.setDoneItem(filePath)
                        isUploading = false
                        startUpload()
                    }

                    override fun onFailed() {
                        // A failure clears the flag without polling again. Images still queued
                        // wait until a later selection calls startUpload.
                        WaitDialog.dismiss()
                        ToastUtils.showShort("上传失败")
                        isUploading = false
                    }
                },
                object : QiNiuYunUp.UpLoadProgress {
                    override fun onProgress(d: Double) {
                        // Forwards the progress value for this particular image to the adapter.
                        mAdapter.setUpdatePercent(filePath, d)

                    }
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in initView.
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceRefresh(event: OrderEvent) {
        initData()
    }

    override fun onPaySuccess(type: PayType) {
        // A successful payment shows a dialog and posts OrderEvent so the order reloads.
        showSuccessDialog("支付成功")
        EventBus.getDefault().post(OrderEvent())
    }

    override fun onPayDealing(type: PayType?) {}

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        // The error text from the pay library goes straight into the dialog.
        showErrorDialog("支付失败: $errorStr")
    }

    override fun onPayCancel(type: PayType?) {
        ToastUtils.showShort("支付取消")
    }

    /**
     * Assigned in initView. Any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AddPayImageAdapter
}
