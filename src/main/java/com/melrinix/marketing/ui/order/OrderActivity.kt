/*
 * Hosts a five-page order list with a keyword search box and a date button above it. Each page is
 * an OrderListFragment2 given its orderType string and the group-buying flag, and the
 * CommonNavigator tab strip is bound to the ViewPager so taps and swipes stay in sync. Search
 * input is written into the shared screenOrderParams map, and that same map is pushed through
 * screenOrderState to whoever observes it.
 */
package com.melrinix.marketing.ui.order

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.KeyboardUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.OrderListFragment2
import com.melrinix.marketing.widget.RedLineIndicatorAdapter
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.base.ext.RxSchedulers
import com.mx.base.ext.click
import com.mx.base.ui.BaseActivity
import com.mx.base.utils.SimpleFragmentPagerAdapter
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.mxit.mxui.indicator.ViewPagerHelper
import com.mxit.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_order.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class OrderActivity : BaseActivity() {

    /**
     * Read once from the launching intent in initView, before the fragments are built, so every
     * page gets the same value; startGroup is the only shown launcher that sets it to true.
     */
    private var isGroupBuying = false

    internal val screenOrderParams = HashMap<String, String>()

    /**
     * A PublishSubject has no replay, so observers attached after a search only see later
     * emissions and never the last filter.
     */
    internal val screenOrderState = PublishSubject.create<Map<String, String>>()

    fun observeScreenOrder(): Observable<Map<String, String>> {
        // hide() exposes only the Observable side, so callers cannot push values into the subject.
        return screenOrderState.hide()
    }

    override fun initView() {
        isGroupBuying = intent.getBooleanExtra("group_buying", false)
        //关键词
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    val key = etSearch.text.toString()
                    searchKey(key)
                    // Returning true consumes the search action; other IME actions fall through to
                    // default handling.
                    return@setOnEditorActionListener true
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }
        // Toggles the clear button 300 ms after typing stops. skipInitialValue keeps the starting
        // text from firing, and observeOn is needed because debounce emits on a background
        // scheduler; AutoDispose ends the subscription with the screen's scope.
        etSearch.textChanges()
            .skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                if (TextUtils.isEmpty(it)) {
                    btn_clear_search.setViewGone()
                } else {
                    btn_clear_search.setViewVisible()
                }
            }
        btn_clear_search.setOnClickListener {
            // Clearing the text also feeds textChanges, so the button hides after the debounce,
            // while searchKey publishes an empty keyword at once.
            etSearch.text = null
            searchKey("")
        }

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        btnDate.click(scopeProvider, DateClickHandler(this, dateFormat))// 日期


        // Titles and fragments must keep the same order and length; tab index i shows
        // fragments[i], whose orderType is i + 1.
        val titles = listOf("全部", "待确认", "已购买", "已卖出", "待评价")
        val fragments = listOf(
            OrderListFragment2().apply {
                arguments = bundleOf("orderType" to "1", "group_buying" to isGroupBuying)
            },
            OrderListFragment2().apply {
                arguments = bundleOf("orderType" to "2", "group_buying" to isGroupBuying)
            },
            OrderListFragment2().apply {
                arguments = bundleOf("orderType" to "3", "group_buying" to isGroupBuying)
            },
            OrderListFragment2().apply {
                arguments = bundleOf("orderType" to "4", "group_buying" to isGroupBuying)
            },
            OrderListFragment2().apply {
                arguments = bundleOf("orderType" to "5", "group_buying" to isGroupBuying)
            }

        )


        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        // Tapping a tab passes its index, which switches the pager directly.
        commonNavigator.adapter = RedLineIndicatorAdapter(titles) {
            view_pager.currentItem = it
        }

        top_indicator.navigator = commonNavigator

        view_pager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        // With five pages, a limit of 4 keeps every page retained once created.
        view_pager.offscreenPageLimit = 4

        ViewPagerHelper.bind(top_indicator, view_pager)

    }

    private fun searchKey(keywords: String?) {
        KeyboardUtils.hideSoftInput(this)
        // A null keyword is stored as an empty string. The map itself, not a copy, is emitted, so
        // later writes change what earlier receivers hold.
        screenOrderParams[KEY_SCREEN_KEYWORDS] = keywords ?: ""
        screenOrderState.onNext(screenOrderParams)
    }

    override fun initData() {
        // Maps orderType to a page index: "1" through "5" go to pages 0 through 4, and anything
        // else, including the null from startGroup, goes to page 0. For example, start(context,
        // "3") opens page 2.
        view_pager.currentItem =
            when (intent.getStringExtra("orderType")) {
                "1" -> 0
                "3" -> 2
                "2" -> 1
                "4" -> 3
                "5" -> 4
                else -> 0
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_order

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "我的订单"

    companion object {

        /**
         * Keys into screenOrderParams; only the keywords key is written in this class.
         */
        const val KEY_SCREEN_DATE = "createdTime"
        const val KEY_SCREEN_KEYWORDS = "keywords"

        fun start(context: Context, orderType: String) {
            context.startActivity<OrderActivity>(
                "orderType" to orderType
            )
        }

        fun startGroup(context: Context) {
            context.startActivity<OrderActivity>(
                "group_buying" to true
            )
        }
    }
}
