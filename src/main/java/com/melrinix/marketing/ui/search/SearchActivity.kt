/*
 * Searches cars by a typed keyword and lists the results; tapping a row opens that car's detail
 * page. initView wires the list and the search button, and each button press reruns initData,
 * which reads the keyword field at that moment, sends it to Api.searchCar and replaces the whole
 * list with the answer. While a request runs, the loading state is shown over the list view;
 * success restores the list, and failure shows the error text instead.
 */
package com.melrinix.marketing.ui.search

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.utils.showCarPrice
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.net.parseHttp
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose

/** Searches the cars by keyword; a row opens the car page. */
class SearchActivity : BaseActivity() {
    /**
     * Rows reuse the home page's car layout and show the same fields as HomeSourceViewBinder.
     */
    private val adapter = object : BaseQuickAdapter<SimpleCar, BaseViewHolder>(R.layout.item_home_source) {
        override fun convert(holder: BaseViewHolder, item: SimpleCar) {
            // Joins brand, series and model with single spaces.
            holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
            holder.getView<android.widget.TextView>(R.id.tv_price)
                .showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
            // The placeholder shows while the cover image loads.
            Glide.with(context).load(item.data_cover_image_url).placeholder(R.drawable.img_placeholder_small)
                .into(holder.getView<ImageView>(R.id.iv_cover))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun getToolbarTitle(): String = "搜索"

    /**
     * The list is the view handed to BaseActivity for the loading and error states.
     */
    override fun getMultiStateReplaceView(): View = findViewById(R.id.recyclerView)

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            SourceDetailActivity.start(this, adapter.getItem(position).data_id, 0)
        }
        findViewById<View>(R.id.btn_search).click(scopeProvider) { initData() }
    }

    override fun initData() {
        // The text is sent as typed, even when empty.
        Api.searchCar(findViewById<EditText>(R.id.et_keyword).text.toString()).parseHttp().toMain()
            .doOnSubscribe { showLoading() }
            .autoDispose(scopeProvider).subscribe({
                restoreView()
                // setList replaces all old results rather than appending.
                adapter.setList(it)
            }, {
                showError(handlerErrorInfo(it))
            })
    }
}
