/*
 * A switch row. Before its view exists, the value comes from data; afterwards it comes from the
 * switch's checked state. createView starts the switch from data. params sends "1" when enabled
 * and "0" otherwise, and validation always passes.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

/** Whether the car is published as a special (特价) car. */
class ItemPostSpecial : CreateItem<ItemPostSpecial.PostSpecial> {

    data class PostSpecial(val enable: Boolean = false)

    private var switch: CompoundButton? = null
    private var data = PostSpecial()

    override val value: PostSpecial get() = switch?.let { PostSpecial(it.isChecked) } ?: data

    override val params: Map<String, Any> get() = mapOf("data_is_special_car" to if (value.enable) "1" else "0")

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_switch, parent, false)
        switch = view.findViewById<CompoundButton>(R.id.switch_special).apply { isChecked = data.enable }
        return view
    }

    /**
     * data is kept as well, so a view created later starts from this value.
     */
    override fun setDefaultValue(value: PostSpecial) {
        data = value
        switch?.isChecked = value.enable
    }

    override fun validation() = true
}
