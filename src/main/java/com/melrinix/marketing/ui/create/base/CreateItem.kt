package com.melrinix.marketing.ui.create.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One row of the create form: it makes its view, holds a [value], checks it ([validation], which
 * tells the user what is missing) and gives the request fields it stands for ([params]).
 */
interface CreateItem<T> {
    val value: T
    val params: Map<String, Any>
    fun createView(context: Context, parent: ViewGroup): View
    fun validation(): Boolean
    fun setDefaultValue(value: T)
}
