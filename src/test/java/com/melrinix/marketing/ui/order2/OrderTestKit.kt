package com.melrinix.marketing.ui.order2

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.widget.OrderButtonGroup2
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The order of the backend stand-in's store with this trade number. */
fun storedOrder(no: String): JsonObject = TestApp.backend.store.getAsJsonArray("orders")
    .map { it.asJsonObject }.first { it.get("data_out_trade_no").asString == no }

fun storedStatus(no: String): String = storedOrder(no).get("data_trade_order_status").asString

/** The titles of the buttons a bar shows, left to right. */
fun OrderButtonGroup2.titles(): List<String> = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

fun OrderButtonGroup2.tap(title: String) {
    (0 until childCount).map { getChildAt(it) as TextView }.first { it.text.toString() == title }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Presses OK on the dialog on top. */
fun confirmDialog() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun latestDialogMessage(): String? =
    (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The text of the latest toast, also when it is drawn by a custom view (ToastUtils). */
fun latestToast(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    val toast = ShadowToast.getLatestToast() ?: return null
    fun find(v: android.view.View?): String? = when (v) {
        is TextView -> v.text.toString()
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: find(toast.view)
}

/** Puts one image in the device's Pictures, where the image picker looks. */
fun putPicture(name: String) {
    val pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
    pictures.mkdirs()
    java.io.File(pictures, name).writeBytes(ByteArray(16) { it.toByte() })
    shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
}

/** Taps the item of the list dialog on top (for a multi-choice one: ticks it). */
fun pickDialogItem(index: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts of every TextView under the group, depth first. */
fun android.view.ViewGroup.texts(): List<String> = (0 until childCount).flatMap {
    when (val v = getChildAt(it)) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> v.texts()
        else -> emptyList()
    }
}
