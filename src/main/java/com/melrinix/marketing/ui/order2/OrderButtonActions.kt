package com.melrinix.marketing.ui.order2

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderContract
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderInvoice
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderReceipt
import com.melrinix.marketing.utils.QiNiuYunUp
import com.mx.base.app.MxGlobal
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.mxit.mxui.image.ImagePagerActivity
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Single
import retrofit2.Response

/*
 * What the common order buttons of Order2Manager do: send an order action, call a party, show the
 * order's images, upload the contract, the car's invoice or the payment receipt.
 */

/** Sends an order action; on success tells it, and every order page loads again. */
internal fun BaseActivity.sendOrderAction(call: Single<out Response<*>>, success: String) {
    call.parseIgnoreResult()
        .toMain()
        .doOnSubscribe { showLoadingDialog() }
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe({
            showSuccessDialog(success)
            MxGlobal.bus.post(EventOrderInfo())
        }, {
            showErrorDialog(handlerErrorInfo(it))
        })
}

/** Opens the dialer with the phone number, or tells that there is none. */
internal fun dialPhone(context: Context, phone: String) {
    if (phone.isEmpty()) {
        ToastUtils.showShort("暂无联系电话")
        return
    }
    context.startActivity(IntentUtils.getDialIntent(phone))
}

/** Shows the non-empty ones of the images (each may hold several urls, comma separated). */
internal fun showOrderImages(context: Context, vararg urls: String) {
    val list = urls.flatMap { it.split(",") }.filter { it.isNotEmpty() }
    if (list.isEmpty()) {
        ToastUtils.showShort("暂无图片")
        return
    }
    ImagePagerActivity.startActivity(context, ArrayList(list), 0)
}

/** "上传合同发票": the seller picks what to upload, the sales contract or the car's invoice. */
internal fun uploadContractOrInvoice(context: Context, order: OrderButtonExtra) {
    if (context !is BaseActivity) return
    AlertDialog.Builder(context).setItems(arrayOf("上传销售合同", "上传车辆发票")) { _, which ->
        pickAndUpload(context) { url ->
            if (which == 0) ApiOrder.updateOrderContract(ReqUpdateOrderContract(order.data_out_trade_no, url))
            else ApiOrder.updateOrderInvoice(ReqUpdateOrderInvoice(order.data_out_trade_no, url))
        }
    }.show()
}

/** "上传凭证": the seller uploads the receipt of the buyer's offline payment. */
internal fun uploadReceipt(context: Context, order: OrderButtonExtra) {
    if (context !is BaseActivity) return
    pickAndUpload(context) { url -> ApiOrder.updateOrderReceipt(ReqUpdateOrderReceipt(order.data_out_trade_no, url)) }
}

/** Picks one image, uploads it and sends the call made with its url. */
private fun pickAndUpload(activity: BaseActivity, call: (String) -> Single<Response<Void>>) {
    Album.image(activity).multipleChoice().selectCount(1).onResult(object : Action<ArrayList<AlbumFile>> {
        override fun onAction(result: ArrayList<AlbumFile>) {
            val file = result.firstOrNull() ?: return
            activity.showLoadingDialog()
            QiNiuYunUp.getInstance().uploadImageWithZip(file.path, true, object : QiNiuYunUp.UpLoadCallBack {
                override fun onSuccess(url: String) {
                    activity.sendOrderAction(call(url), "上传成功")
                }

                override fun onFailed() {
                    activity.showErrorDialog("图片上传失败")
                }
            }, object : QiNiuYunUp.UpLoadProgress {
                override fun onProgress(d: Double) {}
            })
        }
    }).start()
}

/** Picks up to [count] images and uploads each; [onUploaded] gets each stored image's url. */
internal fun pickAndUploadPhotos(context: Context, count: Int, onUploaded: (String) -> Unit) {
    Album.image(context).multipleChoice().selectCount(count).onResult(object : Action<ArrayList<AlbumFile>> {
        override fun onAction(result: ArrayList<AlbumFile>) {
            result.forEach { file ->
                QiNiuYunUp.getInstance().uploadImageWithZip(file.path, true, object : QiNiuYunUp.UpLoadCallBack {
                    override fun onSuccess(url: String) = onUploaded(url)

                    override fun onFailed() {
                        ToastUtils.showShort("图片上传失败")
                    }
                }, object : QiNiuYunUp.UpLoadProgress {
                    override fun onProgress(d: Double) {}
                })
            }
        }
    }).start()
}
