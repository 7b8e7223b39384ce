/*
 * Remark text plus tag checkboxes. Without a view, the value is data; with one, it is read back
 * from the text field and the checked boxes. render rewrites the text and rebuilds one checkbox
 * per tag, ticking those found in data. Anything the user entered must therefore be copied into
 * data before render runs.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

/** Optional remark: free text plus tags checked from the backend's list (sent joined by commas). */
class ItemRemark : CreateItem<CreateCarRemarkData> {
    private var etRemark: EditText? = null
    private var layoutTags: LinearLayout? = null
    private var tagList: List<String> = emptyList()
    private var data = CreateCarRemarkData()

    override val value: CreateCarRemarkData
        get() {
            // Once layoutTags exists, the screen state wins over data.
            val box = layoutTags ?: return data
            val tags = (0 until box.childCount).map { box.getChildAt(it) as CheckBox }.filter { it.isChecked }.map { it.text.toString() }
            return CreateCarRemarkData(etRemark?.text?.toString()?.trim().orEmpty(), tags)
        }

    override val params: Map<String, Any>
        get() = value.let { mapOf("data_remark" to it.remark, "data_comment" to it.tags.joinToString(",")) }

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_remark, parent, false)
        etRemark = view.findViewById(R.id.et_remark)
        layoutTags = view.findViewById(R.id.layout_tags)
        render()
        return view
    }

    fun setUpTagData(tags: List<String>) {
        // Saves what the user entered before the rebuild, because render overwrites the text and
        // recreates the boxes. A checked tag missing from the new list stays in data but gets no
        // box, so the next read of value drops it.
        data = value
        tagList = tags
        render()
    }

    override fun setDefaultValue(value: CreateCarRemarkData) {
        data = value
        render()
    }

    private fun render() {
        val box = layoutTags ?: return
        etRemark?.setText(data.remark)
        box.removeAllViews()
        tagList.forEach { tag ->
            box.addView(CheckBox(box.context).apply {
                text = tag
                isChecked = tag in data.tags
            })
        }
    }

    override fun validation() = true
}
