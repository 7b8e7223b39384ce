/*
 * Defines rows of the order's car-update form, each a CreateItem that builds its own view, holds a
 * value, turns it into request params and validates it. OrderInputItem keeps a default that seeds
 * the field and serves as the value while no view exists; its subclasses differ only in title,
 * key, input type and check. ItemColorOrder instead picks an exterior colour and then an interior
 * one from two lists set by setUpColorData, and sends them as two params.
 */
package com.melrinix.marketing.ui.order

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.ItemColor

/** A typed-in row of the update-car form: title, text field, request key and its check. */
abstract class OrderInputItem(
    private val title: String,
    private val key: String,
    private val inputType: Int
) : CreateItem<String?> {
    /**
     * Null until createView; until then value falls back to default.
     */
    private var editText: EditText? = null
    /**
     * Set by setDefaultValue, with null stored as "".
     */
    private var default = ""

    /**
     * Reads the live field on each access, trimmed; for example " 12.5 " gives "12.5".
     */
    override val value: String get() = editText?.text?.toString()?.trim() ?: default
    /**
     * One entry, the row's key mapped to the current value, for example price to "12.5".
     */
    override val params: Map<String, Any> get() = mapOf(key to value)

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_update_input, parent, false)
        view.findViewById<TextView>(R.id.tv_title).text = title
        // Once shown, the field keeps its own text; later setDefaultValue calls overwrite it.
        editText = view.findViewById<EditText>(R.id.et_content).apply {
            inputType = this@OrderInputItem.inputType
            hint = "请输入$title"
            // Seeds the new field with whatever setDefaultValue stored before the view existed.
            setText(default)
        }
        return view
    }

    override fun setDefaultValue(value: String?) {
        default = value ?: ""
        // Also updates the field when the view is already built, so value reflects the new default
        // at once.
        editText?.setText(default)
    }

    /** The message for a wrong value, null when it is right. */
    abstract fun check(value: String): String?

    override fun validation(): Boolean {
        // A null message means the value is valid; otherwise the toast shows the message and
        // validation fails.
        val message = check(value) ?: return true
        ToastUtils.showShort(message)
        return false
    }
}

/** 成交价 (万元), required. */
class ItemPriceOrder : OrderInputItem("成交价(万元)", "price", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) {
    /**
     * Example: "" asks for input, "abc" and "0" both count as 0 and fail, and "12.5" passes.
     */
    override fun check(value: String) = when {
        value.isEmpty() -> "请输入成交价"
        (value.toDoubleOrNull() ?: 0.0) <= 0 -> "请输入正确的成交价"
        else -> null
    }
}

/** 尾款 (万元), may stay empty. */
class ItemFinalPriceOrder : OrderInputItem("尾款(万元)", "finalPrice", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) {
    /**
     * Example: "" passes, "abc" fails and "3" passes; a negative number parses and also passes.
     */
    override fun check(value: String) =
        if (value.isNotEmpty() && value.toDoubleOrNull() == null) "请输入正确的尾款" else null
}

/** 车架号: 17 letters or digits. */
class ItemVinOrder : OrderInputItem("车架号", "vinNumber", InputType.TYPE_CLASS_TEXT) {
    override fun check(value: String) = when {
        value.isEmpty() -> "请输入车架号"
        // Exactly 17 ASCII letters or digits; 16 characters, or a dash anywhere, fails.
        !value.matches(Regex("[A-Za-z0-9]{17}")) -> "请输入17位车架号"
        else -> null
    }
}

/** Exterior and interior colour, picked from the create-form colour lists. */
class ItemColorOrder : CreateItem<ItemColor.ColorModel> {
    /**
     * Empty until setUpColorData runs; the pickers then open with no items.
     */
    private var externals: List<String> = emptyList()
    private var interiors: List<String> = emptyList()
    private var tvContent: TextView? = null

    /**
     * Starts with both colours empty, which fails validation until a pair is picked.
     */
    private var color = ItemColor.ColorModel("", "")
    override val value: ItemColor.ColorModel get() = color
    override val params: Map<String, Any>
        get() = mapOf("externalColor" to value.external, "interiorColor" to value.interior)

    /**
     * Must run before the row is tapped; the lists are read each time a picker opens.
     */
    fun setUpColorData(externalList: List<String>, interiorList: List<String>) {
        externals = externalList
        interiors = interiorList
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_update_select, parent, false)
        view.findViewById<TextView>(R.id.tv_title).text = "外观/内饰"
        tvContent = view.findViewById(R.id.tv_content)
        // Shows a colour that setDefaultValue stored before the view was built.
        show()
        view.setOnClickListener {
            // Two steps: the exterior pick opens the interior list, and only the interior pick
            // stores the pair, so backing out keeps the old colours.
            AlertDialog.Builder(context).setTitle("外观颜色").setItems(externals.toTypedArray()) { _, i ->
                val external = externals[i]
                AlertDialog.Builder(context).setTitle("内饰颜色").setItems(interiors.toTypedArray()) { _, j ->
                    setDefaultValue(ItemColor.ColorModel(external, interiors[j]))
                }.show()
            }.show()
        }
        return view
    }

    /**
     * Picker results go through here too, so every change refreshes the label.
     */
    override fun setDefaultValue(value: ItemColor.ColorModel) {
        color = value
        show()
    }

    private fun show() {
        // Example: ("白", "黑") shows 白/黑; an empty exterior shows nothing even when an interior is
        // set.
        tvContent?.text = if (value.external.isEmpty()) "" else value.external + "/" + value.interior
    }

    override fun validation(): Boolean {
        // Both parts must be non-empty; for example ("白", "") fails and shows the toast.
        if (value.external.isNotEmpty() && value.interior.isNotEmpty()) return true
        ToastUtils.showShort("请选择外观/内饰颜色")
        return false
    }
}
