/*
 * A typed form row. Before createView, the value comes from the text stored by setDefaultValue;
 * afterwards it comes from the trimmed EditText. createView copies that stored text into the
 * field, so a default set earlier survives. validation shows a toast and returns false when a
 * required value is empty or when a number row does not parse as a Double.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

/** A form row whose value is typed in, sent as the request field [key]; [number] allows only amounts. */
abstract class InputItem(
    private val key: String,
    private val title: String,
    private val required: Boolean = true,
    private val number: Boolean = false
) : CreateItem<String> {

    private var etContent: EditText? = null
    private var text: String = ""

    /**
     * Trimmed, so input of only spaces counts as empty.
     */
    override val value: String get() = etContent?.text?.toString()?.trim() ?: text

    override val params: Map<String, Any> get() = mapOf(key to value)

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_input, parent, false)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<ImageView>(R.id.iv_required).visibility = if (required) View.VISIBLE else View.GONE
        etContent = view.findViewById<EditText>(R.id.et_content).apply {
            hint = "请输入$title"
            // Digits with a decimal point are allowed, but no sign flag is set.
            if (number) inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText(text)
        }
        return view
    }

    override fun setDefaultValue(value: String) {
        text = value
        // Before createView, etContent is null, and only text keeps the value.
        etContent?.setText(value)
    }

    override fun validation(): Boolean {
        if (required && value.isEmpty()) {
            ToastUtils.showShort("请输入$title")
            return false
        }
        if (number && value.isNotEmpty() && value.toDoubleOrNull() == null) {
            ToastUtils.showShort("${title}请输入数字")
            return false
        }
        return true
    }
}
