/*
 * Shows one picture bundled in the app's assets under a toolbar title. showAssetImage passes the
 * title and the asset's path as extras; the toolbar reads the title and initData loads the file
 * from the assets folder through Glide.
 */
package com.melrinix.marketing.ui.service

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.mx.base.ui.BaseActivity
import org.jetbrains.anko.startActivity

/** Shows one image of the app's assets (an explanation page) under a title. */
class ServiceShowImageActivity : BaseActivity() {

    companion object {
        fun showAssetImage(context: Context, title: String, assetPath: String) =
            context.startActivity<ServiceShowImageActivity>("title" to title, "path" to assetPath)
    }

    override fun getLayoutId(): Int = R.layout.activity_service_show_image

    /**
     * A missing title extra gives an empty toolbar title.
     */
    override fun getToolbarTitle(): String = intent.getStringExtra("title").orEmpty()

    /**
     * No view is handed over for multi-state display, since nothing here is loaded over the
     * network.
     */
    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {}

    override fun initData() {
        Glide.with(this).load("file:///android_asset/" + intent.getStringExtra("path"))
            .into(findViewById<ImageView>(R.id.iv_image))
    }
}
