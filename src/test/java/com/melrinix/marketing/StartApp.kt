package com.melrinix.marketing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command of the README: launches the manifest's launcher activity under Robolectric against the
 * backend stand-in and prints the activity shown and the text of its visible views.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launch().get()
        waitFor { activity.findViewById<ViewGroup>(R.id.recyclerView).childCount > 0 }
        println("Shown: ${activity.javaClass.name}")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
