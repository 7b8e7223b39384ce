package com.melrinix.marketing.ui.home

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.mx.base.ui.list.BaseListViewModel
import com.mx.base.ui.list.MxPage
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/** The promotions types of the filter. */
data class ArticleTypeList(val data_article_type_list: List<String> = emptyList())

/**
 * The promotions list, a page at a time, of the type in the param "article_type" (all types
 * without it), as news rows; and the types of the filter, loaded once.
 */
class ArticleViewModel : BaseListViewModel<Any>() {
    private val typeList = BehaviorSubject.create<ArticleTypeList>()

    init {
        Api.getArticleTypes().parseHttp().autoDispose(this).subscribe({ typeList.onNext(it) }, {})
    }

    fun observeTypeListState(): Observable<ArticleTypeList> = typeList.hide()

    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<Any>> {
        return Api.getArticleList(currentPage, 20, params["article_type"]).parsePage().map { page ->
            MxPage<Any>(page.pageList.map {
                HomeNewsSingleImg(
                    id = it.data_id,
                    title = it.data_title,
                    time = it.data_created_time,
                    newsType = it.data_article_type,
                    lookCount = it.data_view_count_description,
                    coverUrl = it.data_cover_image_url,
                    shareImgUrl = it.data_share_image_url
                )
            })
        }
    }
}
