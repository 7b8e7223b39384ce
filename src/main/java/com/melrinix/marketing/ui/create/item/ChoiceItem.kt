package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.BottomMenu
import com.melrinix.marketing.ui.create.base.SelectSimpleItem

/** A form row whose value is picked from a list of options under the request field [key]. */
abstract class ChoiceItem(
    private val key: String,
    private val title: String,
    private val required: Boolean = true
) : SelectSimpleItem<String>() {

    protected var options: List<String> = emptyList()

    override var value: String = ""
        protected set

    override val params: Map<String, Any> get() = mapOf(key to value)

    override fun getTitle() = title
    override fun isRequire() = required
    override fun getHint() = "请选择$title"

    fun setUpData(list: List<String>) {
        options = list
    }

    override fun setDefaultValue(value: String) {
        this.value = value
        tvContent?.text = value
    }

    /** Called with the picked option after it became the value. */
    protected open fun onPicked(old: String, picked: String) {}

    override fun onItemClicked() {
        if (options.isEmpty()) {
            ToastUtils.showShort("暂无可选的$title")
            return
        }
        pick(context, options) { picked ->
            val old = value
            setDefaultValue(picked)
            onPicked(old, picked)
        }
    }

    override fun validation(): Boolean {
        if (required && value.isEmpty()) {
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }
}

/** Shows [list] as a menu and answers the picked text. */
fun pick(context: Context, list: List<String>, onPick: (String) -> Unit) {
    var c = context
    while (c !is AppCompatActivity && c is ContextWrapper) c = c.baseContext
    BottomMenu.show(c as AppCompatActivity, list) { text, _ -> onPick(text) }
}
