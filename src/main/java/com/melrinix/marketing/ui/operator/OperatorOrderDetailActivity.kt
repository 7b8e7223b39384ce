/*
 * Shows one order's details to an operator, opened through start with the order code as an intent
 * extra. initView registers on the event bus, reads the code, subscribes to the view model's
 * order-detail stream and binds an adapter to each list. initData asks the view model for the
 * detail. Each emission comes back on the main thread and goes through renderOrderInfo, which
 * fills every section of the screen. An EventOrderInfo event requests the detail again, which
 * re-renders the page, and onDestroy unregisters from the bus.
 */
package com.melrinix.marketing.ui.operator

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.order2.Order2Manager
import com.melrinix.marketing.ui.order2.OrderDetailBean2
import com.melrinix.marketing.ui.order2.OrderDetailViewModel2
import com.melrinix.marketing.ui.order2.adapter.OrderInfoAdapter
import com.melrinix.marketing.ui.order2.adapter.OrderInfoItem
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.utils.showCarPrice
import com.mx.base.app.MxGlobal
import com.mx.base.ext.color
import com.mx.base.ext.px
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_order_detail_operator.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OperatorOrderDetailActivity : BaseActivity() {

    /**
     * Stays null until initView reads the "code" extra. initData and the refresh event both reuse
     * it for every request.
     */
    private var mOrderCode: String? = null


    private lateinit var mViewModel: OrderDetailViewModel2

    /**
     * Each section has its own adapter, created once and bound in initView. Every render replaces
     * that adapter's contents through setList.
     */
    private val orderLogisticsAdapter = OrderInfoAdapter()
    private val orderUserInfoAdapter = OrderInfoAdapter()
    private val orderUserInfo2Adapter = OrderInfoAdapter()
    private val orderCustomerAdapter = OrderInfoAdapter()
    private val orderExtraInfoAdapter = OrderInfoAdapter()
    private val orderCardAdapter = OrderPhotoAdapter()

    companion object {
        fun start(context: Context, id: String) {
            // The "code" key has to match the key initView reads back.
            context.startActivity<OperatorOrderDetailActivity>("code" to id)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_order_detail_operator
    override fun getToolbarTitle(): String = ""
    override fun keyboardEnable(): Boolean = true
    override fun getMultiStateReplaceView(): View? =
        findViewById(com.example.parallel_import_car.R.id.layout_content)

    override fun initView() {
        // Registration happens before the early return below, so the unregister in onDestroy still
        // has a matching register when the extra is missing.
        MxGlobal.bus.register(this)
        mOrderCode = intent.getStringExtra("code")
        // Without a code, the screen shows the error state and skips creating the view model and
        // setting up the lists.
        if (null == mOrderCode) {
            showError(null)
            return
        }
        // initData uses mViewModel, so it must run only after this assignment has happened.
        mViewModel =
            ViewModelProvider(this).get(OrderDetailViewModel2::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        mViewModel.let {
            // The observer is attached before any request is made. Results are switched to the
            // main thread and disposed with scopeProvider, so later emissions go straight to
            // renderOrderInfo.
            it.observeOrderDetail()
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { it ->
                    renderOrderInfo(it)
                }
        }

        rv_logistics.apply {
            layoutManager = LinearLayoutManager(this@OperatorOrderDetailActivity)
            adapter = orderLogisticsAdapter
        }
        rv_user_info.apply {
            layoutManager = LinearLayoutManager(this@OperatorOrderDetailActivity)
            adapter = orderUserInfoAdapter
        }
        rv_user_info2.apply {
            layoutManager = LinearLayoutManager(this@OperatorOrderDetailActivity)
            adapter = orderUserInfo2Adapter
        }

        rv_order_customer.apply {
            layoutManager = LinearLayoutManager(this@OperatorOrderDetailActivity)
            adapter = orderCustomerAdapter
        }

        rv_order_info.apply {
            layoutManager = LinearLayoutManager(this@OperatorOrderDetailActivity)
            adapter = orderExtraInfoAdapter
        }

        rv_order_card.apply {
            // Two columns hold the ID card front and back side by side, with a 14 spacing value
            // converted through px.
            layoutManager = GridLayoutManager(this@OperatorOrderDetailActivity, 2)
            addItemDecoration(
                GridSpaceDecoration(
                    2,
                    px(14f)
                )
            )
            adapter = orderCardAdapter
        }
    }

    override fun initData() {
        mViewModel.getOrderDetail(mOrderCode!!)
    }

    /**
     * Each render fills its own part of the screen from the same bean. Calling this again with a
     * new bean overwrites every section.
     */
    private fun renderOrderInfo(it: OrderDetailBean2) {
        renderOrderStatus(it)
        renderOrderUserInfo(it)
        renderOrderCarInfo(it)
        renderCustomerInfo(it)
        renderFormalitiesInfo(it)
        renderOrderExtraInfo(it)
        renderButton(it)

    }

    private fun renderButton(item: OrderDetailBean2) {
        // Builds the button data as positional arguments to OrderButtonExtra, so their order must
        // match that constructor's parameters. Order2Manager then fills group_btn from it.
        Order2Manager.renderOrderButton(
            this,
            group_btn,
            order = OrderButtonExtra(
                item.data_view_user_type,
                item.data_trade_order_status,
                item.data_out_trade_no,
                item.data_earnest,
                item.data_order_payment_method,
                item.data_pay_receipt_url,
                item.data_buyer_pay_earnest,
                item.data_logistics_fees,
                item.data_buy_contact_phone,
                item.data_sales_contact_phone,
                item.data_operator_contact_phone,
                item.data_customer_service_phone,
                item.data_sales_contract_image_url,
                item.data_car_invoice_image_url,
                item.data_formalities_express_company,
                item.data_formalities_express_no,
                item.data_unfrozen_price,
                item.data_unfrozen_balance_price,
                item.data_is_update,
                item.data_is_comments,
                item.data_is_show_reward,
                item.data_is_show_added_value,
                item.data_car_type,
                item.data_car_amount,
                item.data_business_license_url,
                item.data_is_price_hide
            )
        )
    }

    private fun renderOrderExtraInfo(it: OrderDetailBean2) {
        // addItemInfo skips null or empty values, so this list only holds the times present on the
        // order. For example, an empty data_buyer_ask_refund_time leaves that row out.
        mutableListOf<OrderInfoItem>().apply {
            addItemInfo(this, "订单编号", it.data_out_trade_no)
            addItemInfo(this, "创建时间", it.data_created_time)
            addItemInfo(this, "服务费支付时间", it.data_payment_time)
            addItemInfo(this, "首笔车款支付时间", it.data_buyer_pay_earnest_time)
            addItemInfo(this, "尾款支付时间", it.data_buyer_pay_balance_time)
            addItemInfo(this, "首笔车款解冻时间", it.data_sales_ask_unfrozen_time)
            addItemInfo(this, "余款解冻时间", it.data_sales_ask_unfrozen_balance_time)
            addItemInfo(this, "订单完成时间", it.data_finish_time)
            addItemInfo(this, "申请退款时间", it.data_buyer_ask_refund_time)
            addItemInfo(this, "退款成功时间", it.data_buyer_refund_success_time)
            addItemInfo(this, "手续", it.data_formalities_comment)
            orderExtraInfoAdapter.setList(this)
        }
    }

    private fun renderFormalitiesInfo(it: OrderDetailBean2) {
        // The express company alone decides whether the shipping section is shown. An express
        // number without a company is not displayed.
        if (it.data_formalities_express_company.isEmpty()) {
            layout_logistics.setViewGone()
        } else {
            layout_logistics.setViewVisible()
            mutableListOf<OrderInfoItem>().apply {
                addItemInfo(this, "快递公司", it.data_formalities_express_company)
                addItemInfo(this, "快递单号", it.data_formalities_express_no)
                orderLogisticsAdapter.setList(this)
            }
        }
    }

    private fun renderCustomerInfo(it: OrderDetailBean2) {
        // The pick-up person's name controls both the text rows and the ID card photos below.
        if (it.data_pick_up_car_user_name.isEmpty()) {
            layout_customer.setViewGone()
        } else {
            layout_customer.setViewVisible()

            mutableListOf<OrderInfoItem>().apply {
                addItemInfo(this, "提车人姓名", it.data_pick_up_car_user_name)
                addItemInfo(this, "提车人手机号码", it.data_pick_up_car_user_phone)
                addItemInfo(this, "提车人身份证号", it.data_id_card)
                orderCustomerAdapter.setList(this)
            }

            // The list always has two entries, front first and back second. They are passed to the
            // photo adapter as they are, even if one is empty.
            orderCardAdapter.setList(listOf(it.data_id_card_front, it.data_id_card_back))
        }
    }

    private fun renderOrderCarInfo(it: OrderDetailBean2) {

        tv_name.text = "%s　%s　%s".format(
            it.data_brand_name,
            it.data_series_name,
            it.data_model_name
        )
        tv_price.showCarPrice(it.data_price, it.data_price_prefix, it.data_price_postfix)
        tv_spec.text = it.data_source_region
        // Shows exterior and interior colour joined by a slash, e.g. "white/black".
        tv_color.text = "${it.data_external_color}/${it.data_interior_color}"

        // The same square placeholder appears while the image loads and when loading fails.
        Glide.with(this)
            .load(it.data_cover_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(iv_cover)

    }

    private fun renderOrderUserInfo(it: OrderDetailBean2) {
        mutableListOf<OrderInfoItem>().apply {
            addItemInfo(this, "商家名称", it.data_buy_dealer_name)
            addItemInfo(this, "姓名", it.data_buy_contact_name)
            addItemInfo(this, "手机号码", it.data_buy_contact_phone)
            // The joined string always contains a space, even when province and city are both
            // empty. So addItemInfo never drops this row.
            addItemInfo(
                this, "提车地点", "${it.data_pick_location_province} ${it.data_pick_location_city}"
            )
            orderUserInfoAdapter.setList(this)
        }

        // Lists the sales side's details in the second user section, using the same titles as the
        // buyer side above.
        mutableListOf<OrderInfoItem>().apply {
            addItemInfo(this, "商家名称", it.data_sales_dealer_name)
            addItemInfo(this, "姓名", it.data_sales_contact_name)
            addItemInfo(this, "手机号码", it.data_sales_contact_phone)
            orderUserInfo2Adapter.setList(this)
        }
    }

    private fun renderOrderStatus(it: OrderDetailBean2) {
        tv_order_status.text = it.data_title
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Delivered on the main thread. It only requests the detail again; the observer set up in
     * initView does the re-rendering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceRefresh(event: EventOrderInfo) {
        initData()
    }

    /**
     * Adds a row only when the value is neither null nor empty. The colour is a resource id,
     * defaulting to R.color.black_33, and is passed through the color extension.
     */
    private fun addItemInfo(
        list: MutableList<OrderInfoItem>,
        title: String,
        value: String?,
        color: Int = R.color.black_33
    ) {
        if (!value.isNullOrEmpty()) {
            list.add(
                OrderInfoItem(
                    title,
                    value,
                    color(color)
                )
            )
        }
    }

    /**
     * Works like addItemInfo, but appends suffix to the value. For example, "12" with suffix "%"
     * shows "12%". An empty value still adds no row, even with a suffix.
     */
    private fun addItemSuffixInfo(
        list: MutableList<OrderInfoItem>,
        title: String,
        value: String?,
        suffix: String,
        color: Int = R.color.black_33
    ) {
        if (!value.isNullOrEmpty()) {
            list.add(
                OrderInfoItem(
                    title,
                    value + suffix,
                    color(color)
                )
            )
        }
    }
}
