/*
 * Shows promotional articles as a refreshable list on BaseListActivity, with a horizontal row of
 * article types above it that filters the list. The view model loads the type list and pushes it
 * through observeTypeListState into articleTypeAdapter. Tapping a type stores it as the
 * "article_type" request parameter, marks it as current and triggers a refresh, so the list
 * reloads with that filter. List items are typed as Any, and BaseBinderAdapter picks a
 * single-image or multi-image binder by each item's class.
 */
package com.melrinix.marketing.ui.home

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.home.adapter.ArticleTypeAdapter
import com.melrinix.marketing.ui.home.adapter.HomeNewsMultiImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.NewsMultiImgViewBinder
import com.melrinix.marketing.ui.home.adapter.NewsSingleImgViewBinder
import com.mx.base.ext.toMain
import com.mx.base.ui.list.BaseListActivity
import com.uber.autodispose.autoDispose
import kotlinx.android.synthetic.main.activity_article.*
import kotlin.collections.ArrayList

class ArticleActivity : BaseListActivity<Any, ArticleViewModel>() {

    /**
     * This list backs articleTypeAdapter and is filled through setList when the types arrive.
     */
    private val articleTypes = ArrayList<String>()
    private val articleTypeAdapter = ArticleTypeAdapter(articleTypes, null)


    override fun getToolbarTitle(): String {
        return "促销信息"
    }


    override fun initView() {
        super.initView()
        // Updates are delivered on the main thread and disposed through scopeProvider, so the type
        // list is only pushed to the adapter while the activity's scope is alive.
        mViewModel.observeTypeListState()
            .toMain()
            .autoDispose(scopeProvider)
            .subscribe {
                articleTypeAdapter.setList(it.data_article_type_list)
            }


        // rvType comes from the activity_article layout.
        rvType.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvType.adapter = articleTypeAdapter
        articleTypeAdapter.setOnItemClickListener { _, _, position ->
            val bean = articleTypeAdapter.getItem(position)
            // The parameter has to be stored before the refresh starts, so that the reload
            // requests the chosen type.
            mViewModel.putParams("article_type" to bean)
            articleTypeAdapter.updateCurrentType(bean)
            mRefreshLayout.autoRefresh()
        }
    }

    override fun obtainViewModel(): ArticleViewModel {
        return ViewModelProvider(this).get(ArticleViewModel::class.java)
            .also {
                // The list/empty/error state and the dialog state of the new view model are hooked
                // to this screen before it is returned.
                renderMultiState(it)
                renderDialogState(it)
            }
    }

    override fun obtainAdapter(): BaseQuickAdapter<Any, out BaseViewHolder> {
        // Items are routed by their runtime class, so only HomeNewsSingleImg and HomeNewsMultiImg
        // have a binder here.
        return BaseBinderAdapter().apply {
            addItemBinder(HomeNewsSingleImg::class.java, NewsSingleImgViewBinder())
            addItemBinder(HomeNewsMultiImg::class.java, NewsMultiImgViewBinder())
        }
    }

    /**
     * Builds the same type selector inside an inflated header view and adds it to the list
     * adapter. It shares articleTypeAdapter and the same click handling as initView.
     */
    private fun initHeader(adapter: BaseBinderAdapter) {
        val view = LayoutInflater.from(this).inflate(R.layout.header_article_type, null)
        val rvType = view.findViewById<RecyclerView>(com.example.parallel_import_car.R.id.rvType)

        rvType.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvType.adapter = articleTypeAdapter
        articleTypeAdapter.setOnItemClickListener { _, _, position ->
            val bean = articleTypeAdapter.getItem(position)
            mViewModel.putParams("article_type" to bean)
            articleTypeAdapter.updateCurrentType(bean)
            mRefreshLayout.autoRefresh()
        }
        adapter.addHeaderView(view)
    }

    /**
     * This layout supplies rvType, which initView uses directly.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_article
    }

}
