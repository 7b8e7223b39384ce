/*
 * Shows one car's detail page and the actions on it. start and startActive pass the car id and an
 * entry type; initData sends both to Api.getCarDetailShow, and showCar fills the picture, name,
 * price, configuration list and dealer from the answer. The order button opens the order screen
 * with the id from the intent, so it works before the load finishes. The edit and copy buttons are
 * wired inside showCar, because they need the loaded car's payment type, and their panel is shown
 * only when the car's dealer is the signed-in dealer.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.melrinix.marketing.ui.source.adapter.CarConfigAdapter
import com.melrinix.marketing.ui.source.model.CarInfo
import com.melrinix.marketing.ui.source.model.CarShop
import com.melrinix.marketing.utils.showCarPrice
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose
import org.jetbrains.anko.startActivity

/**
 * A car's page: picture, name, price, configuration and dealer, loaded by id (the entry's type is
 * passed on to the backend), and the button that orders the car (CreateOrder2Activity). The
 * dealer's own car can also be edited or copied into a new one (CreateCarActivity).
 */
class SourceDetailActivity : BaseActivity() {

    companion object {
        const val KEY_CAR_ID = "key_car_id"
        const val KEY_TYPE = "key_type"
        const val KEY_ACTIVITY_ID = "key_activity_id"
        /**
         * Entry type sent for a car reached through a dealer's activity; start callers in the list
         * pages pass 0.
         */
        const val TYPE_ACTIVE = 2

        fun start(context: Context, id: String, type: Int) {
            context.startActivity<SourceDetailActivity>(KEY_CAR_ID to id, KEY_TYPE to type)
        }

        /** A car of a dealer's activity. */
        fun startActive(context: Context, carId: String, activityId: String) {
            context.startActivity<SourceDetailActivity>(
                KEY_CAR_ID to carId, KEY_TYPE to TYPE_ACTIVE, KEY_ACTIVITY_ID to activityId
            )
        }
    }

    /**
     * Read once on first use; a missing extra gives an empty id, which is then sent to the backend
     * as is.
     */
    private val carId by lazy { intent.getStringExtra(KEY_CAR_ID) ?: "" }

    override fun getLayoutId() = R.layout.activity_source_detail

    override fun getToolbarTitle() = "车源详情"

    override fun getMultiStateReplaceView(): View? = findViewById(R.id.layout_content)

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_config).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.btn_order).click(scopeProvider) {
            startActivity<CreateOrder2Activity>(KEY_CAR_ID to carId)
        }
    }

    override fun initData() {
        // A missing type extra falls back to 0.
        Api.getCarDetailShow(carId, intent.getIntExtra(KEY_TYPE, 0))
            .parseHttp<CarDetailShow>()
            .toMain()
            .doOnSubscribe { showLoading() }
            .autoDispose(scopeProvider)
            .subscribe({
                restoreView()
                showCar(it)
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    private fun showCar(car: CarDetailShow) {
        // The same small placeholder serves while loading and when the cover fails to load.
        Glide.with(this).load(car.data_cover_image_url)
            .placeholder(R.drawable.img_placeholder_small)
            .error(R.drawable.img_placeholder_small)
            .into(findViewById<ImageView>(R.id.iv_cover))
        findViewById<TextView>(R.id.tv_name).text =
            "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}"
        findViewById<TextView>(R.id.tv_price).showCarPrice(car.data_price, car.data_price_prefix, car.data_price_postfix)
        // parseConfig turns the loaded car into configList, and parseCarShop builds the dealer
        // summary; both are read just below.
        val info = CarInfo().apply {
            parseConfig(car)
            shop = CarShop.parseCarShop(car)
        }
        // A new adapter is set on each load, so a reload replaces the rows rather than adding to
        // them.
        findViewById<RecyclerView>(R.id.rv_config).adapter = CarConfigAdapter(info.configList)
        // When no shop could be built the text is set to null, which leaves the field empty.
        findViewById<TextView>(R.id.tv_shop_name).text = info.shop?.name
        findViewById<TextView>(R.id.tv_shop_sell).text = info.shop?.sell
        // Compared against AppHolder.dealerId.
        findViewById<View>(R.id.layout_own).visibility = if (car.data_dealer_id == AppHolder.dealerId) View.VISIBLE else View.GONE
        // Listeners are set again on each load, each time replacing the previous ones.
        findViewById<View>(R.id.btn_edit).setOnClickListener { CreateCarActivity.edit(this, car.data_payment_type, carId) }
        findViewById<View>(R.id.btn_copy).setOnClickListener { CreateCarActivity.copy(this, car.data_payment_type, carId) }
    }
}
