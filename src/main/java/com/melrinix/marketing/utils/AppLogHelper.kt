package com.melrinix.marketing.utils

import android.util.Log

/**
 * Page and click logging. Written to the log only: no analytics service is part of this app.
 */
object AppLogHelper {
    fun onPageStart(page: String) = Log.i("AppLog", "start $page")
    fun onPageQuit(page: String) = Log.i("AppLog", "quit $page")
    fun addClickLog(page: String, action: String, id: String? = null) = Log.i("AppLog", "click $page $action ${id.orEmpty()}")
}
