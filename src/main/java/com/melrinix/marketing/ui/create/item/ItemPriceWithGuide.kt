/*
 * The price row. The typed, trimmed price is the value, and the guide price is drawn beside it. As
 * an Observer, each emitted guide price arrives in onNext and is redrawn; onSubscribe, onError and
 * onComplete do nothing. setUpDefaultData fills the price, price type, type value and guide price
 * of a stored car. params sends the price together with the type fields unchanged.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.utils.PriceFormat
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The asking price (万元) beside the guide price of the picked model, which it receives as an
 * Observer of the brand row. The price type and its value of a stored car are sent back unchanged.
 */
class ItemPriceWithGuide : CreateItem<String>, Observer<String> {
    private var etPrice: EditText? = null
    private var tvGuide: TextView? = null
    private var price = ""
    private var guidePriceFull = ""
    /**
     * Sent for new cars; only setUpDefaultData replaces it, and a null or empty type falls back to
     * "PRICE".
     */
    private var priceType = "PRICE"
    private var priceTypeValue = ""

    override val value: String get() = etPrice?.text?.toString()?.trim() ?: price

    override val params: Map<String, Any>
        get() = mapOf("data_price" to value, "data_price_type" to priceType, "data_price_type_value" to priceTypeValue)

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price, parent, false)
        etPrice = view.findViewById<EditText>(R.id.et_price).apply { setText(price) }
        tvGuide = view.findViewById(R.id.tv_guide)
        showGuide()
        return view
    }

    fun setUpDefaultData(price: String, priceType: String?, guidePriceFull: String?, priceTypeValue: String?) {
        setDefaultValue(price)
        this.priceType = priceType?.takeIf { it.isNotEmpty() } ?: "PRICE"
        this.priceTypeValue = priceTypeValue.orEmpty()
        // The guide price goes through onNext, the same path the brand row uses, so both update
        // the label the same way.
        onNext(guidePriceFull.orEmpty())
    }

    override fun setDefaultValue(value: String) {
        price = value
        etPrice?.setText(value)
    }

    private fun showGuide() {
        // Formatted by PriceFormat.formatYuan2w and shown with the 万 unit; an empty value shows
        // "--".
        tvGuide?.text = if (guidePriceFull.isEmpty()) "指导价：--" else "指导价：${PriceFormat.formatYuan2w(guidePriceFull)}万"
    }

    override fun validation(): Boolean {
        // Blank, non-numeric, zero and negative prices are refused: "0" and "abc" fail, "12.8"
        // passes.
        val p = value.toDoubleOrNull()
        if (p == null || p <= 0) {
            ToastUtils.showShort("请输入报价")
            return false
        }
        return true
    }

    override fun onNext(t: String) {
        guidePriceFull = t
        showGuide()
    }

    override fun onSubscribe(d: Disposable) {}
    override fun onError(e: Throwable) {}
    override fun onComplete() {}
}
