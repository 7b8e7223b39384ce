/*
 * Shows the details of one order, found by the "code" extra that start puts in the intent.
 * initView sets up the toolbar, the view model subscription and eight lists, and initData asks the
 * view model to load the order. Each order that observeOrderDetail emits goes through
 * renderOrderInfo, which hands it to section renderers that fill the adapters and show or hide
 * their layouts. The value of data_view_user_type, "1" or "2", decides which party is shown and
 * which rows and sections appear. A new intent with a different code, or an EventOrderInfo posted
 * on the bus, loads the order again.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.gruop.GroupBuyingDateHelper
import com.melrinix.marketing.ui.order2.adapter.OrderInfoAdapter
import com.melrinix.marketing.ui.order2.adapter.OrderInfoItem
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.melrinix.marketing.ui.order2.dialog.OrderOperatorFeeDialog
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.service.ServiceShowImageActivity
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.mx.base.app.MxGlobal
import com.mx.base.ext.color
import com.mx.base.ext.px
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.mxit.mxui.image.ImagePagerActivity
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_order_detail2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OrderDetailActivity2 : BaseActivity() {

    companion object {
        /**
         * The id is stored under the "code" key, which is the key initView and onNewIntent read
         * back.
         */
        fun start(context: Context, id: String) = context.startActivity<OrderDetailActivity2>("code" to id)
    }

    /**
     * Each adapter is created once and lives as long as the activity. Every render replaces its
     * whole list through setList.
     */
    private val orderUserInfoAdapter = OrderInfoAdapter()

    private val orderCarInfoAdapter = OrderInfoAdapter()

    private val orderCustomerAdapter = OrderInfoAdapter()

    private val orderExtraInfoAdapter = OrderInfoAdapter()

    private val orderLogisticsAdapter = OrderInfoAdapter()

    private val orderCardAdapter = OrderPhotoAdapter()

    private val orderReceiptAdapter = OrderPhotoAdapter()

    private val orderFinalReceiptAdapter = OrderPhotoAdapter()

    private lateinit var mViewModel: OrderDetailViewModel2

    private var mOrderCode: String? = null

    /**
     * Set to true when an order with view user type "1" is rendered.
     */
    private var isSaleOrder = false

    override fun getLayoutId(): Int = R.layout.activity_order_detail2

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun keyboardEnable(): Boolean = true

    override fun getMultiStateReplaceView(): View? = findViewById<View>(com.example.parallel_import_car.R.id.layout_content)

    override fun initView() {
        // Registered before the code check, so the subscription exists even when the page shows
        // the error state. onDestroy removes it.
        MxGlobal.bus.register(this)
        initToolbar {
            right1 {
                this as TextView
                text = "交易流程说明"
                setTextColor(color(R.color.white))
                setViewVisible()
                setOnClickListener {
                    ServiceShowImageActivity.showAssetImage(this@OrderDetailActivity2, "交易流程说明", "img/img_jzb_deal_explain.png")
                }
            }
        }
        mOrderCode = intent.getStringExtra("code")
        // Without a code the method returns before the view model and the lists are set up.
        // initData checks for this case and loads nothing.
        if (mOrderCode == null) {
            showError(null)
            return
        }

        mViewModel = ViewModelProvider(this).get(OrderDetailViewModel2::class.java)
        // The multi-state and dialog renderers are attached before the detail stream is
        // subscribed.
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        // The subscription is tied to the activity's scope provider through AutoDispose, so it is
        // disposed with that scope. Each emission re-renders the whole page.
        mViewModel.observeOrderDetail()
                .toMain()
                .`as`(AutoDispose.autoDisposable(getScopeProvider()))
                .subscribe {
                    renderOrderInfo(it)
                }

        rv_user_info.layoutManager = LinearLayoutManager(this)
        rv_user_info.adapter = orderUserInfoAdapter

        rv_car_info.layoutManager = LinearLayoutManager(this)
        rv_car_info.adapter = orderCarInfoAdapter

        rv_order_customer.layoutManager = LinearLayoutManager(this)
        rv_order_customer.adapter = orderCustomerAdapter

        rv_order_info.layoutManager = LinearLayoutManager(this)
        rv_order_info.adapter = orderExtraInfoAdapter

        rv_receipt_logistics.layoutManager = LinearLayoutManager(this)
        rv_receipt_logistics.adapter = orderLogisticsAdapter

        // The three photo lists use a two-column grid with a 14-unit gap converted by px, so
        // images sit in pairs.
        rv_order_card.layoutManager = GridLayoutManager(this, 2)
        rv_order_card.addItemDecoration(GridSpaceDecoration(2, px(14f)))
        rv_order_card.adapter = orderCardAdapter

        rv_receipt.layoutManager = GridLayoutManager(this, 2)
        rv_receipt.addItemDecoration(GridSpaceDecoration(2, px(14f)))
        rv_receipt.adapter = orderReceiptAdapter

        rv_final_receipt.layoutManager = GridLayoutManager(this, 2)
        rv_final_receipt.addItemDecoration(GridSpaceDecoration(2, px(14f)))
        rv_final_receipt.adapter = orderFinalReceiptAdapter
    }

    override fun initData() {
        // Nothing loads without an order code, nor without the view model that initView makes only
        // with one; the error state then stays.
        if (mOrderCode == null || !::mViewModel.isInitialized) return
        // The loaded result does not come back here. It arrives through the observeOrderDetail
        // subscription made in initView.
        mViewModel.getOrderDetail(mOrderCode!!)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val code = intent?.getStringExtra("code")
        // Loading only happens when the code has changed. If the new intent has no code,
        // mOrderCode becomes null and initData returns without loading.
        if (code != mOrderCode) {
            mOrderCode = code
            initData()
        }
    }

    /**
     * The renderers do not depend on each other's output and each reads only the bean.
     * renderButton runs near the end, after the detail sections are filled.
     */
    private fun renderOrderInfo(bean: OrderDetailBean2) {
        renderOrderStatus(bean)
        renderOrderUserInfo(bean)
        renderOrderCarInfo(bean)
        renderOrderService(bean)
        renderCustomerInfo(bean)
        renderFinalReceiptImage(bean)
        renderFormalitiesInfo(bean)
        renderOrderExtraInfo(bean)
        renderButton(bean)
        renderValueAdded(bean)
    }

    private fun renderValueAdded(bean: OrderDetailBean2) {
        if (bean.data_added_value_type.isEmpty()) {
            layout_value_added.setViewGone()
        } else {
            layout_value_added.setViewVisible()
            tv_value_added_value.text = bean.data_added_value_type
        }
    }

    private fun renderButton(bean: OrderDetailBean2) {
        // The arguments are positional, so their order must match the OrderButtonExtra
        // constructor. Order2Manager decides from them which buttons appear in group_btn.
        Order2Manager.renderOrderButton(this,
                group_btn,
                OrderButtonExtra(
                        bean.data_view_user_type,
                        bean.data_trade_order_status,
                        bean.data_out_trade_no,
                        bean.data_earnest,
                        bean.data_order_payment_method,
                        bean.data_pay_receipt_url,
                        bean.data_buyer_pay_earnest,
                        bean.data_logistics_fees,
                        bean.data_buy_contact_phone,
                        bean.data_sales_contact_phone,
                        bean.data_operator_contact_phone,
                        bean.data_customer_service_phone,
                        bean.data_sales_contract_image_url,
                        bean.data_car_invoice_image_url,
                        bean.data_formalities_express_company,
                        bean.data_formalities_express_no,
                        bean.data_unfrozen_price,
                        bean.data_unfrozen_balance_price,
                        bean.data_is_update,
                        bean.data_is_comments,
                        bean.data_is_show_reward,
                        bean.data_is_show_added_value,
                        bean.data_car_type,
                        bean.data_car_amount,
                        bean.data_business_license_url,
                        bean.data_is_price_hide
                )
        )
    }

    private fun renderOrderExtraInfo(bean: OrderDetailBean2) {
        val list = ArrayList<OrderInfoItem>()
        // Rows appear in the order they are added, and any null or empty value drops its row. An
        // order that was never refunded therefore shows no refund rows.
        addItemInfo(list, "订单编号", bean.data_out_trade_no)
        addItemInfo(list, "创建时间", bean.data_created_time)

        // Only type "1" gets the service fee time and the service fee amount. The amount is shown
        // in 元, while the car payments below are shown in 万.
        if (bean.data_view_user_type == "1") {
            addItemInfo(list, "服务费支付时间", bean.data_payment_time)
            addItemSuffixInfo(list, "服务费金额", bean.data_earnest, "元", R.color.colorPrimary)
        }

        addItemInfo(list, "首笔车款支付时间", bean.data_buyer_pay_earnest_time)
        addItemSuffixInfo(list, "首笔车款金额", bean.data_buyer_pay_earnest, "万", R.color.colorPrimary)
        addItemInfo(list, "尾款支付时间", bean.data_buyer_pay_balance_time)
        addItemSuffixInfo(list, "尾款金额", bean.data_jzb_balance_amount, "万", R.color.colorPrimary)
        addItemInfo(list, "首笔车款解冻时间", bean.data_sales_ask_unfrozen_time)
        addItemInfo(list, "余款解冻时间", bean.data_sales_ask_unfrozen_balance_time)

        addItemInfo(list, "订单完成时间", bean.data_finish_time)
        addItemInfo(list, "申请退款时间", bean.data_buyer_ask_refund_time)
        addItemInfo(list, "退款成功时间", bean.data_buyer_refund_success_time)
        addItemInfo(list, "增值服务费支付时间", bean.data_added_value_payment_time)

        orderExtraInfoAdapter.setList(list)
    }

    private fun renderFormalitiesInfo(bean: OrderDetailBean2) {
        // 过户照片
        if (bean.data_formalities_image_url.isEmpty()) {
            layout_receipt.setViewGone()
        } else {
            layout_receipt.setViewVisible()
            // The field holds comma-separated URLs. For example, "a.jpg,b.jpg" becomes two grid
            // cells.
            orderReceiptAdapter.setList(bean.data_formalities_image_url.split(","))
        }
        // 物流信息
        if (bean.data_view_user_type == "2" && bean.data_formalities_express_company.isNotEmpty()) {
            layout_logistics_receipt.setViewVisible()
            val list = ArrayList<OrderInfoItem>()
            addItemInfo(list, "快递公司", bean.data_formalities_express_company)
            addItemInfo(list, "快递单号", bean.data_formalities_express_no)
            orderLogisticsAdapter.setList(list)
        } else {
            layout_logistics_receipt.setViewGone()
        }
    }

    private fun renderCustomerInfo(bean: OrderDetailBean2) {
        // The whole pickup block, including both ID card photos, depends only on the pickup name
        // being non-empty.
        if (bean.data_pick_up_car_user_name.isEmpty()) {
            layout_customer.setViewGone()
        } else {
            layout_customer.setViewVisible()

            val list = ArrayList<OrderInfoItem>()
            addItemInfo(list, "提车人姓名", bean.data_pick_up_car_user_name)
            addItemInfo(list, "提车人手机号码", bean.data_pick_up_car_user_phone)
            addItemInfo(list, "提车人身份证号", bean.data_id_card)
            orderCustomerAdapter.setList(list)

            // Both the front and back photo entries are always passed, so the grid always receives
            // two items.
            orderCardAdapter.setList(listOf(bean.data_id_card_front, bean.data_id_card_back))
        }
    }

    private fun renderOrderService(bean: OrderDetailBean2) {
        if (bean.data_view_user_type == "1") {
            layout_order_service.setViewVisible()
            // The listener is set again on every render, and each time it replaces the previous
            // one.
            btn_order_service.setOnClickListener {
                OrderOperatorFeeDialog.show(supportFragmentManager)
            }
        } else {
            layout_order_service.setViewGone()
        }

    }

    private fun renderOrderCarInfo(bean: OrderDetailBean2) {
        // Brand, series and model are joined by U+3000 ideographic spaces.
        tv_name.text = String.format("%s\u3000%s\u3000%s", bean.data_brand_name, bean.data_series_name, bean.data_model_name)
        // The "1" flag for data_is_price_hide is passed to the helper, which formats the price
        // with its prefix and postfix.
        tv_price.text = GroupBuyingDateHelper.getGroupBuyingPrice(bean.data_price,
                "1" == bean.data_is_price_hide,
                bean.data_price_prefix,
                bean.data_price_postfix)
        tv_spec.text = bean.data_source_region
        // Exterior and interior colours are joined with a slash. If both are empty, the text is
        // just "/".
        tv_color.text = "${bean.data_external_color}/${bean.data_interior_color}"
        tv_configuration.text = bean.data_model_param_item

        Glide.with(this)
                .load(bean.data_cover_image_url)
                .error(R.drawable.img_placeholder_square)
                .placeholder(R.drawable.img_placeholder_square)
                .into(iv_cover)

        val list = ArrayList<OrderInfoItem>()
        addItemInfo(list, "购买数量", "${bean.data_car_amount}辆")
        addItemInfo(list, "VIN码", bean.data_vin_number)
        addItemSuffixInfo(list, "车辆最终成交价格", bean.data_final_price, "万", R.color.colorPrimary)
        addItemInfo(list, "支付方式", bean.data_order_payment_method_cn)
        addItemSuffixInfo(list, "买家见证宝支付金额", bean.data_buyer_pay_earnest, "万", R.color.colorPrimary)
        addItemSuffixInfo(list, "物流费用", bean.data_logistics_fees, "元", R.color.colorPrimary)
        // Suffixes are appended as plain text. For example, "3" becomes "3天" and "30" under the
        // rate row becomes "30%".
        addItemSuffixInfo(list, "预计到达时间", bean.data_estimated_time_of_arrival, "天")
        addItemInfo(list, "手续", bean.data_formalities_comment)
        addItemSuffixInfo(list, "冻结手续金额比例", bean.data_frz_formalities_price_rate, "%")
        orderCarInfoAdapter.setList(list)

    }

    private fun renderOrderUserInfo(bean: OrderDetailBean2) {
        val list = ArrayList<OrderInfoItem>()
        // For any type other than "1" or "2", the list stays empty, the title stays unchanged and
        // the licence layout is left as it was.
        when (bean.data_view_user_type) {
            "1" -> {
                isSaleOrder = true
                tv_order_type_title.text = "买家信息"
                addItemInfo(list, "商家名称", bean.data_buy_dealer_name)
                addItemInfo(list, "姓名", bean.data_buy_contact_name)
                addItemInfo(list, "手机号码", bean.data_buy_contact_phone)
                // The pickup place is shown when either part is present. With only a province set,
                // the value ends in a trailing space.
                if (bean.data_pick_location_province.isNotEmpty() || bean.data_pick_location_city.isNotEmpty()) {
                    addItemInfo(list, "提车地点", "${bean.data_pick_location_province} ${bean.data_pick_location_city}")
                }
                if (bean.data_business_license_url.isNullOrEmpty()) {
                    layout_buyer_business_license.setViewGone()
                } else {
                    layout_buyer_business_license.setViewVisible()
                    // isNullOrEmpty has already excluded null, and let gives a non-null URL for
                    // both the image load and the click.
                    bean.data_business_license_url?.let { businessLicenseImgUrl ->
                        Glide.with(this).load(businessLicenseImgUrl).into(iv_business_license)
                        iv_business_license.setOnClickListener {
                            // The pager opens with a one-image list, starting at index 0.
                            ImagePagerActivity.startActivity(this, arrayListOf(businessLicenseImgUrl), 0)
                        }
                    }
                }
            }
            "2" -> {
                tv_order_type_title.text = "卖家信息"
                addItemInfo(list, "商家名称", bean.data_sales_dealer_name)
                addItemInfo(list, "姓名", bean.data_sales_contact_name)
                addItemInfo(list, "手机号码", bean.data_sales_contact_phone)

                layout_buyer_business_license.setViewGone()
            }
        }

        orderUserInfoAdapter.setList(list)
    }

    private fun renderFinalReceiptImage(bean: OrderDetailBean2) {
        if (bean.data_remittance_image_url.isEmpty()) {
            layout_final_receipt.setViewGone()
        } else {
            layout_final_receipt.setViewVisible()
            // The field is split on commas in the same way as the transfer photos, one grid cell
            // per URL.
            orderFinalReceiptAdapter.setList(bean.data_remittance_image_url.split(","))
        }
    }

    private fun renderOrderStatus(bean: OrderDetailBean2) {
        tv_order_status.text = bean.data_title
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the registration at the start of initView.
        MxGlobal.bus.unregister(this)
    }

    /**
     * Delivered on the main thread, so initData and the views are used from that thread. An event
     * before a code exists loads nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceRefresh(event: EventOrderInfo) {
        initData()
    }

    /**
     * Null or empty values add no row. The color argument is a resource id, which color() turns
     * into the value stored in the item.
     */
    private fun addItemInfo(list: MutableList<OrderInfoItem>, title: String, value: String?, @ColorRes color: Int = R.color.black_33) {
        if (value.isNullOrEmpty()) return
        list.add(OrderInfoItem(title, value, color(color)))
    }

    /**
     * The suffix is appended only when a value is present. For example, "12.5" with "万" gives
     * "12.5万", while null gives no row instead of a bare "万".
     */
    private fun addItemSuffixInfo(list: MutableList<OrderInfoItem>, title: String, value: String?, suffix: String, @ColorRes color: Int = R.color.black_33) {
        if (value.isNullOrEmpty()) return
        list.add(OrderInfoItem(title, value + suffix, color(color)))
    }

}
