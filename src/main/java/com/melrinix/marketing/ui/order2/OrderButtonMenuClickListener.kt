/*
 * Shows a list of order buttons as dialog items. Each button's title becomes one item, and tapping
 * an item runs that button's action.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.melrinix.marketing.R
import com.melrinix.marketing.widget.OnOrderButtonClickListener2
import com.melrinix.marketing.widget.OrderButton2

class OrderButtonMenuClickListener(private val context: Context) : OnOrderButtonClickListener2 {
    override fun onMenuClick(list: List<OrderButton2>) {
        // The index `which` lines up with `list`, because the titles are mapped in the same order
        // as the buttons.
        AlertDialog.Builder(context, R.style.BDAlertDialog)
                .setItems(list.map {
                    it.title
                }.toTypedArray()
                ) { _, which ->
                    list[which].action()
                }
                .create()
                .show()
    }
}
