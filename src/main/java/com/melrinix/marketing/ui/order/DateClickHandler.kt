package com.melrinix.marketing.ui.order

import android.app.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The date button of OrderActivity: picks a day and filters the order lists by their creation day
 * (KEY_SCREEN_DATE, written with dateFormat).
 */
class DateClickHandler(private val activity: OrderActivity, private val dateFormat: SimpleDateFormat) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        val today = Calendar.getInstance()
        DatePickerDialog(activity, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { set(year, month, day) }
            activity.screenOrderParams[OrderActivity.KEY_SCREEN_DATE] = dateFormat.format(picked.time)
            activity.screenOrderState.onNext(activity.screenOrderParams)
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }
}
