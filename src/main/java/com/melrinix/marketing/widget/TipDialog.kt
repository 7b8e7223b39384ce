package com.melrinix.marketing.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A question with an OK button and a cancel button; an empty cancelText leaves the cancel button out.
 */
fun Context.showTipDialog(
    message: String,
    okText: String = "确定",
    cancelText: String = "取消",
    onOk: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    val builder = AlertDialog.Builder(this).setMessage(message).setPositiveButton(okText) { _, _ -> onOk() }
    if (cancelText.isNotEmpty()) builder.setNegativeButton(cancelText) { _, _ -> onCancel() }
    builder.show()
}
