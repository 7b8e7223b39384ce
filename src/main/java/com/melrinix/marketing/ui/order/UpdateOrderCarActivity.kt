/*
 * Edits an existing order's car data: the screen loads the selectable options and the order's
 * current values together, fills four form items with them, and on commit sends the merged item
 * parameters with the order code. initData reads the order code that initView stored from the
 * intent. A successful commit posts events on the bus and then closes the screen.
 */
package com.melrinix.marketing.ui.order

import android.content.Context
import android.view.View
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.event.OrderEvent
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.ItemColor
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.order2.OrderDetailBean2
import com.mx.base.app.MxGlobal
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_update_order_car.*
import org.jetbrains.anko.internals.AnkoInternals

class UpdateOrderCarActivity : BaseActivity() {

    private var mOrderCode : String? = null

    companion object {
        /**
         * Opens this screen with the order code passed under the extra key that initView reads.
         */
        fun start(context: Context, id: String) {
            AnkoInternals.internalStartActivity(
                context,
                UpdateOrderCarActivity::class.java,
                arrayOf("code" to id)
            )
        }
    }

    override fun getToolbarTitle() = "修改车辆信息"

    override fun getMultiStateReplaceView(): View? = null
    override fun getLayoutId() = R.layout.activity_update_order_car

    private val itemColor = ItemColorOrder()
    private val itemPriceW = ItemPriceOrder()
    private val itemFinalPrice = ItemFinalPriceOrder()
    private val itemVin = ItemVinOrder()
    /**
     * The order of this list matters: validation stops at the first failing item, and on duplicate
     * keys a later item's params overwrite an earlier one's.
     */
    private val items: List<CreateItem<*>> = listOf(itemColor, itemPriceW, itemFinalPrice,itemVin)
    override fun initView() {
        mOrderCode = intent.getStringExtra("code")
        layout_items.setUpItems(items)
        btn_cancel.setOnClickListener { finish() }
        btn_commit.click(scopeProvider) {
            commit()
        }
    }

    private fun commit() {
        // The order code is sent as outTradeNo only when the intent carried one; otherwise the
        // request goes without it.
        val params: MutableMap<String,Any> = HashMap<String, Any>().apply {
            mOrderCode?.let {
                this["outTradeNo"] = it
            }
        }
        items.forEach {
            // Returning here abandons the whole commit, so no request is sent unless every item
            // validates.
            if (!it.validation()) return
            params.putAll(it.params)
        }
        Api.updateOrderCar(params)
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                MxGlobal.bus.post(OrderEvent())
                MxGlobal.bus.post(EventOrderInfo())
                finish()
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    override fun initData() {
        // Zip emits only once both the constants and the order detail have arrived; an error from
        // either request ends the stream and shows the error dialog instead.
        Observable
            .zip(Api.getCreateConstants(1,"").flatMap(CreateConstantsResponseMapper)
                ,ApiOrder.getOrderDetail(mOrderCode).flatMap(OrderDetailResponseMapper).toObservable()
                ,ConstantsAndDetailZipper
            )
            .toMain()
            .doOnSubscribe { showLoadingDialog() }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                renderInfo(it)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    private fun renderInfo(pair: Pair<CreateCarConstants, OrderDetailBean2>) {
        pair.first.run {
            // The color choices come from the constants, while the selected values below come from
            // the order detail.
            itemColor.setUpColorData(data_external_color_list,data_interior_color_list)
        }
        pair.second.run {
            itemColor.setDefaultValue(ItemColor.ColorModel(data_external_color, data_interior_color))
            itemPriceW.setDefaultValue(data_price)
            itemVin.setDefaultValue(data_vin_number)
            itemFinalPrice.setDefaultValue(data_final_price)
        }
    }
}
