/*
 * A date row: a tap opens a DatePickerDialog preset to today, and the picked date becomes the
 * value shown in the row. params sends it under key, or an empty string if nothing was picked, and
 * validation never blocks.
 */
package com.melrinix.marketing.ui.create.item

import android.app.DatePickerDialog
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import java.util.Calendar

/** An optional form row holding a date (yyyy-MM-dd) picked from a calendar. */
abstract class DateItem(private val key: String, private val title: String) : SelectSimpleItem<String>() {
    override var value: String = ""
        protected set

    override val params: Map<String, Any> get() = mapOf(key to value)

    override fun getTitle() = title
    override fun isRequire() = false
    override fun getHint() = "请选择$title"
    override fun validation() = true

    override fun setDefaultValue(value: String) {
        this.value = value
        tvContent?.text = value
    }

    override fun onItemClicked() {
        val now = Calendar.getInstance()
        // Calendar months count from 0, so m + 1 is used: m = 2 and d = 5 give the month and day
        // part "03-05".
        DatePickerDialog(context, { _, y, m, d ->
            setDefaultValue(String.format("%04d-%02d-%02d", y, m + 1, d))
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }
}
