/*
 * Builds the home screen as a pull-to-refresh list whose rows come from MainViewModel's item
 * stream. initView creates the view model, wires the header, buttons and refresh gesture, maps
 * each row class to a binder and subscribes to the items. Then initData starts the first load.
 * Reloads come from three places: the pull gesture, which reloads without the loading overlay, and
 * initData and bus events, which reload with it. Every emission ends the refresh animation and
 * replaces the whole list. The bus registration made in initView is undone in onDestroyView.
 */
package com.melrinix.marketing.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventHomeData
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.ui.home.adapter.HomeBanner
import com.melrinix.marketing.ui.home.adapter.HomeBannerViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeFunc
import com.melrinix.marketing.ui.home.adapter.HomeFuncViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeMarquee
import com.melrinix.marketing.ui.home.adapter.HomeMarqueeViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeNewsMultiImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsTitle
import com.melrinix.marketing.ui.home.adapter.HomeNewsTitleViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeSourceTitle
import com.melrinix.marketing.ui.home.adapter.HomeSourceTitleViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeSpaceFooter
import com.melrinix.marketing.ui.home.adapter.HomeSpaceFooterViewBinder
import com.melrinix.marketing.ui.home.adapter.HotBrandViewBinder
import com.melrinix.marketing.ui.home.adapter.HotBrands
import com.melrinix.marketing.ui.home.adapter.NewsMultiImgViewBinder
import com.melrinix.marketing.ui.home.adapter.NewsSingleImgViewBinder
import com.melrinix.marketing.ui.message.MessageActivity
import com.melrinix.marketing.ui.search.SearchActivity
import com.melrinix.marketing.ui.source.adapter.HomeSourceViewBinder
import com.melrinix.marketing.utils.AppLogHelper
import com.gyf.immersionbar.ImmersionBar
import com.mx.base.app.MxGlobal
import com.mx.base.ext.click
import com.mx.base.ext.color
import com.mx.base.ext.refreshes
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseFragment
import com.mx.base.utils.setViewGone
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.uber.autodispose.autoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment() {

    /**
     * Holds rows of mixed types, and each row's class picks the view binder registered below.
     */
    private val homeAdapter = BaseBinderAdapter()

    /**
     * Loading and error states replace only the refresh layout, so the header and search bar stay
     * visible.
     */
    override fun getMultiStateReplaceView(): View = requireView().findViewById(R.id.refreshLayout)

    /**
     * Assigned in initView, so initData and onHomeDataRefresh must not run before it.
     */
    private lateinit var mViewModel: MainViewModel
    override fun initView(parentView: View) {
        // Paired with the unregister in onDestroyView, so events are received only while this view
        // exists.
        MxGlobal.bus.register(this)
        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mViewModel.run {
            renderMultiState(this)
            renderDialogState(this)
        }

        // Sizes the placeholder to the real status bar height so the header content starts below
        // the system icons.
        parentView.findViewById<View>(com.example.parallel_import_car.R.id.fake_status_bar).apply {
            layoutParams.height = ImmersionBar.getStatusBarHeight(requireActivity())
        }

        parentView.findViewById<ImageView>(com.example.parallel_import_car.R.id.btn_msg).apply {

            click(scopeProvider) {
                startActivity(Intent(requireActivity(), MessageActivity::class.java))
            }
        }

        // The monitor button is always hidden on this screen.
        parentView.findViewById<ImageView>(R.id.btn_monitor).apply {
            setViewGone()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            val classicsHeader = ClassicsHeader(requireContext())
            classicsHeader.setTextSizeTitle(12f)
            classicsHeader.setBackgroundColor(color(R.color.colorPrimary))
            classicsHeader.setTextSizeTime(10f)
            classicsHeader.setSpinnerStyle(SpinnerStyle.Scale)
            classicsHeader.setAccentColorId(R.color.white)
            setRefreshHeader(classicsHeader)
            setEnableLoadMore(false)
            // Pull-to-refresh reloads with refresh = true, so the header spinner shows instead of
            // the full loading state. It also refreshes the user info.
            refreshes().toMain().autoDispose(scopeProvider).subscribe {
                mViewModel.loadHomeData(true)
                AppHolder.refreshUserInfo()
            }
        }

        // Covers the row classes that MainViewModel puts into its list: banner, marquee, function
        // grid, brands, source title, cars, news title, news items and footer.
        homeAdapter.run {
            addItemBinder(HomeBanner::class.java, HomeBannerViewBinder())
            addItemBinder(HomeMarquee::class.java, HomeMarqueeViewBinder())
            addItemBinder(HomeFunc::class.java, HomeFuncViewBinder())
            addItemBinder(HotBrands::class.java, HotBrandViewBinder())
            addItemBinder(HomeSourceTitle::class.java, HomeSourceTitleViewBinder())
            addItemBinder(SimpleCar::class.java, HomeSourceViewBinder())
            addItemBinder(HomeNewsTitle::class.java, HomeNewsTitleViewBinder())
            addItemBinder(HomeNewsSingleImg::class.java, NewsSingleImgViewBinder())
            addItemBinder(HomeNewsMultiImg::class.java, NewsMultiImgViewBinder())
            addItemBinder(HomeSpaceFooter::class.java, HomeSpaceFooterViewBinder())
        }

        // A plain vertical list, because section layout comes only from the order of rows the view
        // model emits.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = homeAdapter
        }

        requireView().findViewById<LinearLayout>(R.id.layout_search).run {
            click(scopeProvider) {
                startActivity(Intent(requireActivity(), SearchActivity::class.java))
            }
        }

        // Emissions are moved to the main thread and disposed with the fragment's scope. The
        // subscription is made here, before initData triggers a load, because the view model's
        // subject does not replay past values.
        mViewModel.observeItems().toMain().autoDispose(scopeProvider).subscribe {
            renderItems(it)
        }
    }

    /**
     * The first load passes refresh = false, so the view model shows its loading state.
     */
    override fun initData() {
        mViewModel.loadHomeData(false)
    }

    /**
     * Stops the pull-to-refresh animation, then replaces every row at once with the new list.
     */
    private fun renderItems(it: List<Any>) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        homeAdapter.setList(it)
    }

    override fun getLayoutId(): Int = R.layout.fragment_main

    override fun onResume() {
        super.onResume()
        // Resets the status bar to light icons on every resume to suit the colored header.
        ImmersionBar.with(requireActivity()).statusBarDarkFont(false).init()
        // The same "INDEX" key is used for start and quit, so each visit is logged as a matching
        // pair.
        AppLogHelper.onPageStart("INDEX")
    }

    override fun onPause() {
        super.onPause()
        AppLogHelper.onPageQuit("INDEX")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Any EventHomeData posted on the bus triggers a full reload with the loading state, delivered
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeDataRefresh(event: EventHomeData) {
        initData()
    }
}
