/*
 * Two menus in a row: a tap shows the exterior list and, after a pick, the interior list. The
 * value changes only after both picks, so backing out of the second menu keeps the old colours.
 * The lists stay empty until setUpColorData supplies them. The row shows "exterior/interior", or
 * nothing while the exterior is empty.
 */
package com.melrinix.marketing.ui.create.item

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem

/** The exterior and interior colour, picked one after the other. */
open class ItemColor : SelectSimpleItem<ItemColor.ColorModel>() {

    data class ColorModel(val external: String = "", val interior: String = "")

    private var externalList: List<String> = emptyList()
    private var interiorList: List<String> = emptyList()

    override var value = ColorModel()
        protected set

    override val params: Map<String, Any>
        get() = mapOf("data_external_color" to value.external, "data_interior_color" to value.interior)

    override fun getTitle() = "外观/内饰"
    override fun isRequire() = true
    override fun getHint() = "请选择外观/内饰颜色"

    fun setUpColorData(external: List<String>, interior: List<String>) {
        externalList = external
        interiorList = interior
    }

    override fun setDefaultValue(value: ColorModel) {
        this.value = value
        tvContent?.text = if (value.external.isEmpty()) "" else "${value.external}/${value.interior}"
    }

    override fun onItemClicked() {
        pick(context, externalList) { external ->
            pick(context, interiorList) { interior -> setDefaultValue(ColorModel(external, interior)) }
        }
    }

    override fun validation(): Boolean {
        // Both parts are required, which also rejects a default that carries only one colour.
        if (value.external.isEmpty() || value.interior.isEmpty()) {
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }
}
