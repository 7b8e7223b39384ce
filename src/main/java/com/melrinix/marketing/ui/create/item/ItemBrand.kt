/*
 * Lets the user choose a car model in three menus. A tap asks regionMonitor for the current region
 * and stops with a toast if it is null or empty. Otherwise it loads that region's models and
 * offers the distinct brands, then the series of the chosen brand, then the model names of that
 * series. The chosen model becomes the value, its names show in the row and its full guide price
 * goes to observeGuidePrice subscribers. params sends every name and id, with null turned into an
 * empty string.
 */
package com.melrinix.marketing.ui.create.item

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The brand, series and model, picked one after the other from the models the backend offers for
 * the chosen region; a picked model's guide price is emitted for the price row.
 */
class ItemBrand : SelectSimpleItem<ItemBrand.BrandModel>() {

    data class BrandModel(
        val brandName: String? = null,
        val brandId: String? = null,
        val seriesName: String? = null,
        val seriesId: String? = null,
        val modelName: String? = null,
        val modelId: String? = null,
        val guidePriceFull: String? = null
    )

    /**
     * Set by the screen; the default answers null, so a tap with no monitor only shows the region
     * toast.
     */
    private var regionMonitor: () -> String? = { null }
    /**
     * Emits only on a menu pick; setDefaultValue does not emit.
     */
    private val guidePrice = PublishSubject.create<String>()

    override var value = BrandModel()
        private set

    override val params: Map<String, Any>
        get() = mapOf(
            "data_brand_name" to value.brandName.orEmpty(), "data_brand_id" to value.brandId.orEmpty(),
            "data_series_name" to value.seriesName.orEmpty(), "data_series_id" to value.seriesId.orEmpty(),
            "data_model_name" to value.modelName.orEmpty(), "data_model_id" to value.modelId.orEmpty(),
            "data_guide_price_full" to value.guidePriceFull.orEmpty()
        )

    override fun getTitle() = "品牌车型"
    override fun isRequire() = true
    override fun getHint() = "请选择品牌车型"

    fun setRegionMonitor(monitor: () -> String?) {
        regionMonitor = monitor
    }

    fun observeGuidePrice(): Observable<String> = guidePrice.hide()

    override fun setDefaultValue(value: BrandModel) {
        this.value = value
        // Null parts are left out, so a value with only a brand name shows just that name.
        tvContent?.text = listOfNotNull(value.brandName, value.seriesName, value.modelName).joinToString(" ")
    }

    override fun onItemClicked() {
        val region = regionMonitor()
        if (region.isNullOrEmpty()) {
            ToastUtils.showShort("请先选择车源地区")
            return
        }
        // The list is loaded once per tap, and the three menus filter that loaded list without
        // further requests. On failure only a toast appears, and the value stays as it was.
        Api.getCarModels(region).parseHttp().toMain().subscribe({ models ->
            pick(context, models.map { it.data_brand_name }.distinct()) { brand ->
                val inBrand = models.filter { it.data_brand_name == brand }
                pick(context, inBrand.map { it.data_series_name }.distinct()) { series ->
                    val inSeries = inBrand.filter { it.data_series_name == series }
                    pick(context, inSeries.map { it.data_model_name }) { name ->
                        val m = inSeries.first { it.data_model_name == name }
                        setDefaultValue(
                            BrandModel(
                                m.data_brand_name, m.data_brand_id, m.data_series_name, m.data_series_id,
                                m.data_model_name, m.data_model_id, m.data_guide_price_full
                            )
                        )
                        guidePrice.onNext(m.data_guide_price_full)
                    }
                }
            }
        }, { ToastUtils.showShort(handlerErrorInfo(it)) })
    }

    override fun validation(): Boolean {
        // Only the model id is checked, so a value with names but an empty modelId fails.
        if (value.modelId.isNullOrEmpty()) {
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }
}
