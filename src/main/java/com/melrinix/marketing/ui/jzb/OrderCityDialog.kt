/*
 * Loads the provinces once when the view is created and shows their names in the left list; the
 * city list stays empty until a province is tapped. Tapping a province marks it and fills the
 * right list with that province's city names. Tapping a city reads the province back through
 * provinceAdapter.selectPosition, so both lists index into the same provinces field. The request
 * is disposed with the view lifecycle, and a failure is ignored, which leaves both lists empty.
 */
package com.melrinix.marketing.ui.jzb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.jzb.model.OrderCity
import com.melrinix.marketing.ui.jzb.model.OrderProvince
import com.melrinix.marketing.ui.source.dialog.SimpleScreenAdapter
import com.mx.base.ext.toMain
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.autoDispose

/**
 * Picks the pickup city of an order: the provinces from the backend on the left, the cities of the
 * chosen one on the right; choosing a city hands both on and closes the dialog.
 */
class OrderCityDialog(private val callback: (OrderProvince, OrderCity) -> Unit) : DialogFragment() {
    /**
     * Both adapters hold only names; the OrderProvince and OrderCity objects stay in provinces.
     */
    private val provinceAdapter = SimpleScreenAdapter()
    private val cityAdapter = SimpleScreenAdapter()
    /**
     * Empty until the request returns; the row positions of both adapters index into it.
     */
    private var provinces: List<OrderProvince> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_order_city, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_province).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = provinceAdapter
        }
        view.findViewById<RecyclerView>(R.id.rv_city).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = cityAdapter
        }
        provinceAdapter.setOnItemClickListener { _, _, position ->
            provinceAdapter.selectPosition = position
            // A full refresh, so the mark moves off the old row as well as onto the new one.
            provinceAdapter.notifyDataSetChanged()
            cityAdapter.setList(provinces[position].data_city_list.map { it.data_name })
        }
        cityAdapter.setOnItemClickListener { _, _, position ->
            val province = provinces[provinceAdapter.selectPosition]
            callback(province, province.data_city_list[position])
            dismiss()
        }
        // Disposed with the view lifecycle, so a response that arrives after the dialog's view is
        // destroyed is dropped.
        Api.getOrderCityList().parseHttp().toMain()
            .autoDispose(AndroidLifecycleScopeProvider.from(viewLifecycleOwner))
            .subscribe({ list: List<OrderProvince> ->
                provinces = list
                provinceAdapter.setList(list.map { it.data_name })
            }, {})
    }
}
