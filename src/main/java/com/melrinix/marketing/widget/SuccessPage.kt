package com.melrinix.marketing.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melrinix.marketing.R

/**
 * A full-screen page that tells a finished step, with up to two buttons. A button closes the page
 * and runs its click; closing the page otherwise (back, the close icon) runs onClose.
 */
fun Activity.showSuccessPage(
    title: String,
    showLeft: Boolean = true,
    showRight: Boolean = true,
    leftText: String = "返回",
    rightText: String = "查看详情",
    leftClick: () -> Unit = {},
    rightClick: () -> Unit = {},
    onClose: () -> Unit = {},
    imageRes: Int = R.drawable.ic_success
) {
    val dialog = Dialog(this, R.style.success_page)
    dialog.setContentView(R.layout.page_success)
    dialog.findViewById<ImageView>(R.id.iv_success).setImageResource(imageRes)
    dialog.findViewById<TextView>(R.id.tv_success_title).text = title
    dialog.setOnCancelListener { onClose() }
    dialog.findViewById<View>(R.id.btn_success_close).setOnClickListener { dialog.cancel() }
    dialog.findViewById<TextView>(R.id.btn_success_left).apply {
        visibility = if (showLeft) View.VISIBLE else View.GONE
        text = leftText
        setOnClickListener { dialog.dismiss(); leftClick() }
    }
    dialog.findViewById<TextView>(R.id.btn_success_right).apply {
        visibility = if (showRight) View.VISIBLE else View.GONE
        text = rightText
        setOnClickListener { dialog.dismiss(); rightClick() }
    }
    dialog.show()
}
