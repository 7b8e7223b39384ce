/*
 * Lists the JZB accounts as checkable rows and tracks the chosen one. convert checks only the row
 * whose account id equals checkedId, while taps on a row's layout_account are reported through the
 * adapter's child-click mechanism.
 */
package com.melrinix.marketing.ui.order2.model

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** Rows of JZB accounts; the row of checkedId shows as checked. */
class JzbPayAccountAdapter : BaseQuickAdapter<JzbPayAccount, BaseViewHolder>(R.layout.item_jzb_pay_account) {

    /**
     * The JvmName keeps this property's generated getter from clashing with the explicit
     * getCheckedItem below.
     */
    @get:JvmName("checkedItemValue")
    var checkedItem: JzbPayAccount? = null
    /**
     * Changing this does not redraw rows by itself; the adapter must be notified for the check
     * marks to move.
     */
    var checkedId: String = ""

    init {
        // Registers the view so taps on it reach a child-click listener set on the adapter.
        addChildClickViewIds(R.id.layout_account)
    }

    fun getCheckedItem(): JzbPayAccount? = checkedItem

    override fun convert(holder: BaseViewHolder, item: JzbPayAccount) {
        holder.setText(R.id.tv_account_name, item.data_account_name)
        holder.setText(R.id.tv_bank_name, item.data_bank_name)
        // Shows the balance as sent, prefixed with the balance label and the yuan sign.
        holder.setText(R.id.tv_balance, "余额 ¥${item.data_balance}")
        holder.getView<CheckBox>(R.id.cb_account).isChecked = item.data_jzb_account_id == checkedId
    }
}
