/*
 * Opened with an order number by start. Each pick lets the operator choose images, uploads each
 * one, and adds its url to photoAdapter as it finishes. commit needs at least one url. It sends
 * the urls joined by commas together with the note. On success it broadcasts EventOrderInfo so
 * order screens reload, then closes.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.melrinix.marketing.ui.order2.model.ReqOperatorConfirmFormalities
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_operator_confirm_formalities.*
import org.jetbrains.anko.startActivity

/**
 * "确认移交手续": the operator adds photos of the transferred paperwork and a note, then confirms the
 * hand-over of the order's paperwork.
 */
class OperatorConfirmFormalitiesActivity : BaseActivity() {

    companion object {
        fun start(context: Context, outTradeNo: String) =
            context.startActivity<OperatorConfirmFormalitiesActivity>("id" to outTradeNo)
    }

    private val orderId by lazy { intent.getStringExtra("id").orEmpty() }
    /**
     * The adapter's data is the list of uploaded urls; commit reads it directly.
     */
    private val photoAdapter = OrderPhotoAdapter()

    override fun getLayoutId(): Int = R.layout.activity_operator_confirm_formalities

    override fun getToolbarTitle(): String = "确认移交手续"

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        // Shows the photos three to a row.
        rv_photos.layoutManager = GridLayoutManager(this, 3)
        rv_photos.adapter = photoAdapter
        // Each pick allows at most 5 images, but every pick adds to the list, so the total is not
        // capped here. Uploads finish one by one, and a commit made before they finish sends only
        // the urls already added.
        btn_add_photo.setOnClickListener { pickAndUploadPhotos(this, 5) { photoAdapter.addData(it) } }
        btn_commit.setOnClickListener { commit() }
    }

    override fun initData() {}

    private fun commit() {
        if (photoAdapter.data.isEmpty()) {
            ToastUtils.showShort("请上传手续照片")
            return
        }
        // For example, urls "a" and "b" are sent as "a,b".
        ApiOrder.operatorConfirmFormalities(
            ReqOperatorConfirmFormalities(orderId, photoAdapter.data.joinToString(","), et_comment.text.toString())
        )
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                ToastUtils.showShort("已确认移交手续")
                // Other order screens listening on the bus reload after the hand-over is
                // confirmed.
                MxGlobal.bus.post(EventOrderInfo())
                finish()
            }, {
                // The screen stays open on failure, so the same photos can be sent again.
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}
