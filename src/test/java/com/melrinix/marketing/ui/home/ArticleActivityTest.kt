/*
 * Checks that the article screen loads its promotions together with their type tabs, and that
 * picking a tab narrows the list to articles of that type. The type RecyclerView is measured and
 * laid out by hand before each view-holder lookup, so the holders exist for the test to use. The
 * second pass also picks up the rebind that marks the chosen tab as selected.
 */
package com.melrinix.marketing.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleActivityTest {

    @Test
    fun listsPromotionsAndFiltersThemByType() {
        val activity = Robolectric.buildActivity(ArticleActivity::class.java).setup().get()
        val types = activity.findViewById<RecyclerView>(R.id.rvType)
        // Both the two articles and the two type tabs must be loaded before clicking, or position
        // 1 would have no view holder.
        waitFor { activity.mAdapter.data.size == 2 && types.adapter?.itemCount == 2 }

        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        types.layout(0, 0, 1080, 200)
        val second = types.findViewHolderForAdapterPosition(1)!!.itemView
        second.performClick()
        // Filtering by the second type leaves exactly one article.
        waitFor { activity.mAdapter.data.size == 1 }
        assertEquals("见证宝交易流程说明", (activity.mAdapter.data[0] as HomeNewsSingleImg).title)
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        types.layout(0, 0, 1080, 200)
        assertEquals(true, types.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_spec).isSelected)
    }
}
