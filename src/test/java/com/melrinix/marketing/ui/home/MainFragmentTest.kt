/*
 * Checks the home screen of MainActivity: the kind and order of rows its binder adapter receives,
 * and rows dropping out when the backend has nothing for them. It also covers the search bar,
 * clicks on rows and the error state. Tests seed or alter TestApp.backend.store before building
 * the activity, so each case is set up through data. homeRows and homeRowView build the screen and
 * wait for the adapter to fill. One test changes the marketing.token property, and it is cleared
 * after every test.
 */
package com.melrinix.marketing.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.loadedPage
import com.melrinix.marketing.ui.banner.BannerDetailActivity
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.search.SearchActivity
import com.melrinix.marketing.ui.home.adapter.HomeBanner
import com.melrinix.marketing.ui.home.adapter.HomeMarquee
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsTitle
import com.melrinix.marketing.ui.home.adapter.HomeSourceTitle
import com.melrinix.marketing.ui.home.adapter.HomeSpaceFooter
import com.melrinix.marketing.ui.home.adapter.HomeFunc
import com.melrinix.marketing.ui.home.adapter.HotBrands
import com.melrinix.marketing.waitFor
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    @After
    fun signInAgain() {
        System.clearProperty("marketing.token")
    }

    private fun homeRows(): List<Any> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseBinderAdapter
        waitFor { adapter.data.isNotEmpty() }
        // The returned list is the adapter's own data, so its order is the order the screen shows.
        return adapter.data
    }

    @Test
    fun homeRowsComeInTheViewModelsOrder() {
        val rows = homeRows()
        assertEquals(
            listOf(
                HomeBanner::class, HomeMarquee::class, HomeFunc::class, HotBrands::class, HomeSourceTitle::class,
                SimpleCar::class, SimpleCar::class, HomeNewsTitle::class, HomeNewsSingleImg::class,
                HomeNewsSingleImg::class, HomeSpaceFooter::class
            ),
            rows.map { it::class }
        )
        // The first car row sits at index 5, after five header rows, and is c1.
        assertEquals("c1", (rows[5] as SimpleCar).data_id)
    }

    @Test
    fun emptyMarqueeAndNoHomeCarsLeaveTheirRowsOut() {
        // An empty rolling-content array removes the marquee. Marking every car as not for home
        // removes both the source title and the car rows, while the news rows remain.
        TestApp.backend.store.getAsJsonObject("marquee").add("data_rolling_content", JsonArray())
        TestApp.backend.store.getAsJsonArray("cars").forEach { it.asJsonObject.addProperty("data_is_home", "0") }
        val rows = homeRows()
        assertEquals(
            listOf(HomeBanner::class, HomeFunc::class, HotBrands::class, HomeNewsTitle::class, HomeNewsSingleImg::class, HomeNewsSingleImg::class, HomeSpaceFooter::class),
            rows.map { it::class }
        )
    }

    @Test
    fun theSearchBarOpensTheSearchThatFindsCarsByName() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.layout_search).performClick()
        waitFor { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        val search = Robolectric.buildActivity(SearchActivity::class.java, org.robolectric.Shadows.shadowOf(activity).nextStartedActivity).setup().get()
        val adapter = search.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        // Waits for the unfiltered list of more than one car before searching, so the drop to one
        // result comes from the keyword.
        waitFor { adapter.data.size > 1 }
        search.findViewById<android.widget.EditText>(R.id.et_keyword).setText("g级")
        search.findViewById<View>(R.id.btn_search).performClick()
        waitFor { adapter.data.size == 1 }
        assertEquals("c2", (adapter.data[0] as SimpleCar).data_id)
    }

    private fun homeRowView(activity: MainActivity, type: Class<*>): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter as BaseBinderAdapter).data.isNotEmpty() }
        // An exact 10000-pixel height lays out every home row at once, so the holder for any row
        // type exists. A type with no row gives index -1, and the !! below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10000)
        val row = (list.adapter as BaseBinderAdapter).data.indexOfFirst { type.isInstance(it) }
        return list.findViewHolderForAdapterPosition(row)!!.itemView
    }

    @Test
    fun aButtonLinkOnTheAppsOwnSchemeIsOpenedWithoutTheToken() {
        // The link uses the app's own scheme. The started intent carries it exactly as stored, so
        // nothing is appended to it.
        TestApp.backend.store.getAsJsonObject("home").getAsJsonObject("data_preferred_button").addProperty("data_jump_url", "cyqc://car?id=c1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        homeRowView(activity, HomeFunc::class.java).findViewById<View>(R.id.iv_preferred).performClick()
        assertEquals("cyqc://car?id=c1", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aNewsRowOpensItsArticleFromTheBackend() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        homeRowView(activity, HomeNewsSingleImg::class.java).performClick()
        val web = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        // The news row opens the article page, and the page that loads must contain the
        // promotion's title.
        assertTrue(loadedPage(Robolectric.buildActivity(BannerDetailActivity::class.java, web).setup().get()).contains("年末平行进口车促销"))
    }

    @Test
    fun aFailedLoadShowsTheBackendsMessage() {
        // An unrecognised token makes the load fail. The backend's message then appears in the
        // state TextView, which the test finds as the sibling right after the refresh layout in
        // its parent.
        System.setProperty("marketing.token", "unknown")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val refresh = activity.findViewById<View>(R.id.refreshLayout)
        waitFor { refresh.visibility == View.GONE }
        val parent = refresh.parent as android.view.ViewGroup
        val state = parent.getChildAt(parent.indexOfChild(refresh) + 1) as TextView
        waitFor { state.text == "请先登录" }
    }
}
