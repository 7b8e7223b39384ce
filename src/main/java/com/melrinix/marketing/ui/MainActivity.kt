/*
 * Switches between the two tabs by adding each fragment the first time it is shown and afterwards
 * only hiding or showing it, so a tab keeps its state while the other is up. The tab comes from
 * the intent extra at creation and on every new intent, and from EventSmallUi on the bus, which
 * the activity listens to from onCreate until onDestroy.
 */
package com.melrinix.marketing.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventSmallUi
import com.melrinix.marketing.ui.home.MainAddDialog
import com.melrinix.marketing.ui.home.MainFragment
import com.mx.base.app.MxGlobal
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher: the home tab (MainFragment), the "mine" tab and the centre "+" that offers to
 * publish a car. The extra "main_intent" (also through onNewIntent, as it is singleTask) and
 * EventSmallUi choose the tab.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.tab_home).setOnClickListener { showTab(MAIN_MARKETING) }
        findViewById<View>(R.id.tab_mine).setOnClickListener { showTab(MAIN_MINE) }
        findViewById<View>(R.id.btn_add).setOnClickListener { MainAddDialog(this).show() }
        // With no extra the home tab opens. After a recreation the fragment manager restores the
        // tagged fragments, so showTab finds and shows them instead of adding a second copy.
        showTab(intent.getStringExtra(MAIN_INTENT) ?: MAIN_MARKETING)
        MxGlobal.bus.register(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent would still return the intent that first started the
        // activity.
        setIntent(intent)
        showTab(intent.getStringExtra(MAIN_INTENT) ?: MAIN_MARKETING)
    }

    override fun onDestroy() {
        MxGlobal.bus.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSmallUi(event: EventSmallUi) {
        showTab(event.tab)
    }

    /** Shows the tab's fragment, made once and kept while the other tab shows. */
    private fun showTab(tab: String) {
        val fragments = supportFragmentManager
        val transaction = fragments.beginTransaction()
        // A name that is neither tab adds nothing and hides both fragments, while the home button
        // is still marked selected.
        listOf(MAIN_MARKETING, MAIN_MINE).forEach { name ->
            val fragment = fragments.findFragmentByTag(name)
            if (name == tab) {
                if (fragment == null) transaction.add(R.id.main_container, newTab(name), name) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // commitNow applies the change at once, so a following showTab already finds a just-added
        // fragment by its tag.
        transaction.commitNow()
        findViewById<View>(R.id.tab_home).isSelected = tab != MAIN_MINE
        findViewById<View>(R.id.tab_mine).isSelected = tab == MAIN_MINE
    }

    /**
     * Any name but MAIN_MINE builds the home fragment.
     */
    private fun newTab(tab: String): Fragment = if (tab == MAIN_MINE) MineFragment() else MainFragment()

    companion object {
        const val MAIN_INTENT = "main_intent"
        const val MAIN_MARKETING = "main_marketing"
        const val MAIN_MINE = "main_mine"
    }
}
