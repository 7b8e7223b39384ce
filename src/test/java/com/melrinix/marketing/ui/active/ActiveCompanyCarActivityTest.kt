package com.melrinix.marketing.ui.active

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.startFromMine
import com.melrinix.marketing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActiveCompanyCarActivityTest {

    private fun start(dealerId: String, portId: String) = Robolectric.buildActivity(
        ActiveCompanyCarActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ActiveCompanyCarActivity::class.java)
            .putExtra("dealer_name", "活动车行").putExtra("dealerId", dealerId).putExtra("portId", portId)
    ).setup().get()

    @Test
    fun showsTheDealerAndItsActivityCarsWhichOpenTheCarPage() {
        val activity = start("u2", "tj")
        waitFor { activity.mAdapter.data.size == 3 }
        assertEquals("活动车行", activity.findViewById<TextView>(R.id.base_toolbar_tv_title).text)
        waitFor { activity.mAdapter.headerLayout?.findViewById<TextView>(R.id.tv_name)?.text == "华东汽贸" }
        assertEquals("4S店", activity.mAdapter.headerLayout!!.findViewById<TextView>(R.id.tv_label).text)
        assertEquals(listOf("c1", "c2", "c4"), activity.mAdapter.data.map { (it as ActiveCarModel).data_car_id })

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // position 0 is the header
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SourceDetailActivity::class.java.name, started.component!!.className)
        assertEquals("c1", started.getStringExtra(SourceDetailActivity.KEY_CAR_ID))
        assertEquals("act1", started.getStringExtra(SourceDetailActivity.KEY_ACTIVITY_ID))
    }

    @Test
    fun theMineTabListsTheDealersOwnActivityCarsWithoutShopTypeAndAnotherPortHasNone() {
        val activity = startFromMine(R.id.btn_active_cars, ActiveCompanyCarActivity::class.java)
        waitFor { activity.mAdapter.headerLayout?.findViewById<TextView>(R.id.tv_name)?.text == "滨海平行进口车行" }
        assertEquals(View.GONE, activity.mAdapter.headerLayout!!.findViewById<View>(R.id.tv_label).visibility)
        waitFor { activity.mAdapter.data.isNotEmpty() }
        assertEquals(listOf("c3"), activity.mAdapter.data.map { (it as ActiveCarModel).data_car_id })

        val other = start("u1", "tj")
        waitFor { other.findViewById<View>(R.id.refreshLayout).visibility == View.GONE }
        assertEquals(0, other.mAdapter.data.size)
    }
}
