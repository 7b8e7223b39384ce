/*
 * Shows the running costs stored for one car. The start method passes the car id as an intent
 * extra. initView prepares the list, and initData then fetches the costs, showing the loading
 * state while the request is subscribed. On success, parseCost turns the answer into CarInfo cost
 * rows for CarConfigAdapter; on failure, the error text replaces the list.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.source.adapter.CarConfigAdapter
import com.melrinix.marketing.ui.source.model.CarInfo
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose
import org.jetbrains.anko.startActivity

/** The running costs the dealer entered for one car (hall, warehouse, finance, fees). */
class CurrentCostActivity : BaseActivity() {

    companion object {
        fun start(context: Context, carId: String) {
            context.startActivity<CurrentCostActivity>("key_car_id" to carId)
        }
    }

    private lateinit var rvCost: RecyclerView

    override fun getLayoutId() = R.layout.activity_current_cost

    override fun getToolbarTitle() = "成本核算"

    /**
     * rvCost is lateinit, so this may only be read after initView has assigned it.
     */
    override fun getMultiStateReplaceView(): View = rvCost

    override fun initView() {
        rvCost = findViewById(R.id.rv_cost)
        rvCost.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        // A missing extra becomes an empty id, and the request is still sent with it.
        Api.getCarCost(intent.getStringExtra("key_car_id").orEmpty())
            .parseHttp()
            .toMain()
            .doOnSubscribe { showLoading() }
            .autoDispose(scopeProvider)
            .subscribe({
                restoreView()
                // A fresh CarInfo is filled from the answer each time, and only its costInfo rows
                // reach the adapter.
                rvCost.adapter = CarConfigAdapter(CarInfo().apply { parseCost(it) }.costInfo)
            }, {
                showError(handlerErrorInfo(it))
            })
    }
}
