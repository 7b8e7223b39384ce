package com.melrinix.marketing.ui

import android.content.Intent
import android.view.View
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventSmallUi
import com.melrinix.marketing.ui.home.MainAddDialog
import com.melrinix.marketing.ui.home.MainFragment
import com.melrinix.marketing.launch
import com.melrinix.marketing.waitFor
import com.mx.base.app.MxGlobal
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun MainActivity.visible(tag: String) =
        supportFragmentManager.findFragmentByTag(tag)?.let { it.isAdded && !it.isHidden } == true

    @Test
    fun launcherShowsHomeThenTabsByClickEventAndIntent() {
        val controller = launch()
        val activity = controller.get() as MainActivity
        assertTrue(activity.supportFragmentManager.findFragmentByTag(MainActivity.MAIN_MARKETING) is MainFragment)
        assertTrue(activity.visible(MainActivity.MAIN_MARKETING))

        activity.findViewById<View>(R.id.tab_mine).performClick()
        assertTrue(activity.visible(MainActivity.MAIN_MINE) && !activity.visible(MainActivity.MAIN_MARKETING))

        MxGlobal.bus.post(EventSmallUi(MainActivity.MAIN_MARKETING))
        waitFor { activity.visible(MainActivity.MAIN_MARKETING) }

        controller.newIntent(Intent().putExtra(MainActivity.MAIN_INTENT, MainActivity.MAIN_MINE))
        assertTrue(activity.visible(MainActivity.MAIN_MINE))
    }

    @Test
    fun plusShowsThePublishChooser() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_add).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is MainAddDialog)
    }

    @Test
    fun mineTabStartsTheOrderList() {
        val activity = Robolectric.buildActivity(
            MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.MAIN_INTENT, MainActivity.MAIN_MINE)
        ).setup().get()
        activity.findViewById<View>(R.id.btn_orders).performClick()
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertTrue(started.component!!.className.endsWith("ui.order.OrderActivity"))
    }
}
