/*
 * Shows a dealer's shop. start passes the shop id as an extra; initData sends it to
 * Api.getShopInfo, shows the loading state over layout_content while the request runs, then fills
 * in the dealer's name and contact on success or shows the error text on failure.
 */
package com.melrinix.marketing.ui.shop

import android.content.Context
import android.view.View
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose
import kotlinx.android.synthetic.main.activity_shop.*
import org.jetbrains.anko.startActivity

/** A dealer's shop: its name and contact. */
class ShopActivity : BaseActivity() {

    companion object {
        fun start(context: Context, shopId: String) {
            context.startActivity<ShopActivity>("key_shop_id" to shopId)
        }
    }

    override fun getLayoutId() = R.layout.activity_shop

    override fun getToolbarTitle() = "店铺"

    override fun getMultiStateReplaceView(): View? = layout_content

    override fun initView() {}

    override fun initData() {
        // A missing extra sends an empty id instead of failing here.
        Api.getShopInfo(intent.getStringExtra("key_shop_id").orEmpty())
            .parseHttp()
            .toMain()
            .doOnSubscribe { showLoading() }
            .autoDispose(scopeProvider)
            .subscribe({
                restoreView()
                tv_shop_name.text = it.data_dealer_name
                // Contact name and phone are joined by one space, for example "A" and "123" become
                // "A 123".
                tv_shop_contact.text = it.data_dealer_contact_name + " " + it.data_dealer_contact_phone
            }, {
                showError(handlerErrorInfo(it))
            })
    }
}
