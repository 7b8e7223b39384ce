/*
 * Shared helpers for the old order tests in this package: starting a screen, reading the backend
 * store and working the dialog on top. launch and openDetail drive an activity through its own
 * start method, so the intent used is the one the app builds. The store helpers return the store's
 * own JSON rows, and s turns a missing or JSON-null field into an empty string. tapText, pressOk
 * and pickItem each end with idle(), so a caller can assert right after them.
 */
package com.melrinix.marketing.ui.order

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.waitFor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs a screen's own start and builds the activity it asked for. */
fun <A : Activity> launch(type: Class<A>, start: (android.content.Context) -> Unit): A {
    val app = RuntimeEnvironment.getApplication()
    start(app)
    // start ran with the application, so the intent is recorded on the application's shadow;
    // nextStartedActivity removes it from there.
    val intent: Intent = shadowOf(app).nextStartedActivity
    // check throws IllegalStateException naming the component actually started when start picked
    // another screen.
    check(intent.component!!.className == type.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The old order detail of no, loaded. */
fun openDetail(no: String): OrderDetailActivity =
    launch(OrderDetailActivity::class.java) { OrderDetailActivity.start(it, no) }.also { a ->
        waitFor { a.findViewById<TextView>(R.id.tv_order_id).text.toString() == no }
    }

/**
 * Runs every task queued on the paused main looper.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * A key the store does not hold gives an empty list instead of null.
 */
fun storeRows(key: String): List<JsonObject> = TestApp.backend.store.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

/**
 * The row returned is the store's own object, not a copy, so addProperty on it changes what the
 * backend reads next. first throws NoSuchElementException for an unknown number.
 */
fun oldOrder(no: String): JsonObject = storeRows("old_orders").first { it.get("data_out_trade_no").asString == no }

/**
 * A missing key and a JSON null both read as "", so s never returns null.
 */
fun JsonObject.s(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

/**
 * Searches depth-first in child order for the first TextView, buttons included, whose text equals
 * title exactly and which is itself VISIBLE. The visibility of its parents is not checked.
 */
private fun View.findText(title: String): View? = when {
    this is TextView && text.toString() == title && visibility == View.VISIBLE -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findText(title) }.firstOrNull()
    else -> null
}

/** Taps the visible text view that reads title under this view, or picks title from its "更多" menu. */
fun View.tapText(title: String) {
    val view = findText(title)
    if (view != null) {
        view.performClick()
        idle()
        return
    }
    (findText("更多") ?: error("no $title")).performClick()
    idle()
    val items = latestAlert()!!.listView.adapter
    // Picks the first menu row whose item's toString equals title; first throws if the menu has no
    // such row.
    pickItem((0 until items.count).first { items.getItem(it).toString() == title })
}

/**
 * Only an AlertDialog that is still showing counts, so a dismissed alert reads as none.
 */
fun latestAlert(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

/**
 * The alert's body text, or null when no alert is showing.
 */
fun alertMessage(): String? = latestAlert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

fun pressOk() {
    // Throws if no alert is showing.
    latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/** Picks row i of the list dialog on top (BottomMenu, button menus). */
fun pickItem(i: Int) {
    val list: ListView = latestAlert()!!.listView
    // Makes a row view from the adapter for position i and clicks it through the list's item-click
    // path, so the dialog's item listener runs as it would for a touch.
    list.performItemClick(list.adapter.getView(i, null, list), i, list.adapter.getItemId(i))
    idle()
}
