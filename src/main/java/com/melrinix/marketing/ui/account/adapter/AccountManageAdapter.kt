/*
 * Binds each ChildAccount to an item_account_manage row, putting data_name in tv_name and
 * data_mobile in tv_auth1.
 */
package com.melrinix.marketing.ui.account.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class AccountManageAdapter : BaseQuickAdapter<ChildAccount, BaseViewHolder>(R.layout.item_account_manage) {

    init {
        // Registering these ids makes taps on the delete button and switch_auth1 reach the host's
        // child-click listener instead of counting as a row click.
        addChildClickViewIds(com.example.parallel_import_car.R.id.btn_del, R.id.switch_auth1)
    }

    override fun convert(holder: BaseViewHolder, item: ChildAccount) {
        holder.setText(com.example.parallel_import_car.R.id.tv_name, item.data_name)
        holder.setText(R.id.tv_auth1, item.data_mobile)
    }
}
