/*
 * Fetches the home page's three sources in parallel and flattens them into one ordered list of row
 * objects. The list is pushed through a subject that MainFragment observes. The car-source request
 * is tolerated when it fails: it becomes an empty list. A failure of the banner or marquee request
 * fails the whole load and shows the error state. Each successful load rebuilds the shared list
 * from scratch.
 */
package com.melrinix.marketing.ui.home

import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.home.adapter.HomeBanner
import com.melrinix.marketing.ui.home.adapter.HomeFunc
import com.melrinix.marketing.ui.home.adapter.HomeMarquee
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsTitle
import com.melrinix.marketing.ui.home.adapter.HomeSourceTitle
import com.melrinix.marketing.ui.home.adapter.HomeSpaceFooter
import com.melrinix.marketing.ui.home.adapter.HotBrands
import com.mx.base.net.handlerErrorInfo
import com.mx.base.net.parseHttp
import com.mx.base.ui.BaseViewModel
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject

class MainViewModel : BaseViewModel() {

    /**
     * Cleared and refilled on every load, and this same instance is what subscribers receive.
     */
    private val items: MutableList<Any> = mutableListOf()

    /**
     * A PublishSubject keeps no last value, so an observer that subscribes after an emission
     * misses it until the next load.
     */
    private val itemsSubject: PublishSubject<List<Any>> = PublishSubject.create()

    fun observeItems(): Observable<List<Any>> {
        // hide() exposes only the Observable, so callers cannot push items themselves.
        return itemsSubject.hide()
    }

    /**
     * The refresh flag only decides whether the loading state is shown.
     */
    fun loadHomeData(refresh: Boolean) {
        // zip emits once all three requests succeed, and an error from the first two ends the
        // whole load.
        Single.zip(
            Api.getHomeBean().parseHttp(),
            Api.getHomeMarquee().parseHttp(),
            Api.getHomeSource().parseHttp()
                .map { source -> source.data_list }
                .onErrorReturnItem(emptyList()), //异常容错
            Function3<HomeBean, HomeMarquee, List<SimpleCar>, List<Any>> { homeBean, marquee, _homeSources ->
                items.clear()
                // Row order: banner, optional marquee, function grid, brands, optional cars with
                // title, optional news with title, footer. For example, 2 cars and 3 articles give
                // 11 rows without a marquee, or 12 with one.
                items.add(HomeBanner(homeBean.data_banner_list))
                // The marquee row is skipped when it has no rolling content.
                if (marquee.data_rolling_content.isNotEmpty()) {
                    items.add(marquee)
                }
                items.add(
                    HomeFunc(
                        homeBean.data_icon_list,
                        homeBean.data_live_button,
                        homeBean.data_preferred_button,
                        homeBean.data_selfSupport_button
                    )
                )
                items.add(HotBrands(homeBean.data_brand_list))
                // The source title appears only when at least one car follows it.
                if (_homeSources.isNotEmpty()) {
                    items.add(HomeSourceTitle())
                    items.addAll(_homeSources)
                }
                if (homeBean.data_article_list.isNotEmpty()) {
                    items.add(HomeNewsTitle())
                    // Every article becomes a single-image row, whatever its article type.
                    homeBean.data_article_list.forEach {
                        items.add(
                            HomeNewsSingleImg(
                                id = it.data_id,
                                title = it.data_title,
                                time = it.data_created_time,
                                newsType = it.data_article_type,
                                lookCount = it.data_view_count_description,
                                coverUrl = it.data_cover_image_url,
                                shareImgUrl = it.data_share_image_url
                            )
                        )
                    }
                }


                // The footer is always the last row.
                items.add(HomeSpaceFooter())
                items
            }).doOnSubscribe {
            // A pull-to-refresh already shows a spinner, so only the first load and event-driven
            // loads show the loading state.
            if (!refresh) {
                showLoading()
            }
        }.autoDispose(this).subscribe(
            {
                // Restores the content view before emitting, so the new rows are not hidden behind
                // the loading state.
                restoreView()
                itemsSubject.onNext(it)
            },
            {
                showError(handlerErrorInfo(it))
            }
        )
    }
}
