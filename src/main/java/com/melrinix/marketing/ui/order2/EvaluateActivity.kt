/*
 * Companion helpers start the screen with two extras, the order number under "id" and a type
 * string under "type". The type picks the toolbar title and the success consumer, and it is also
 * sent to the server. commit reads the rating bar and rejects scores below 1. It then posts the
 * score and text through Api.evaluateOrder, shows a loading dialog, and ties the call to the
 * screen's lifecycle through AutoDispose.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_evaluate.*
import org.jetbrains.anko.startActivity

/**
 * The seller rates the buyer (evaluateClient) or the buyer rates the shop (evaluateShop) of an
 * order: a score of 1 to 5 and a few words.
 */
class EvaluateActivity : BaseActivity() {

    companion object {
        /**
         * These type strings do two jobs: they choose the screen's behaviour and they are sent as
         * the request's "type" field.
         */
        private const val TYPE_CLIENT = "client"
        private const val TYPE_SHOP = "shop"

        fun evaluateClient(context: Context, outTradeNo: String) =
            context.startActivity<EvaluateActivity>("id" to outTradeNo, "type" to TYPE_CLIENT)

        fun evaluateShop(context: Context, outTradeNo: String) =
            context.startActivity<EvaluateActivity>("id" to outTradeNo, "type" to TYPE_SHOP)
    }

    /**
     * A missing extra gives an empty order number, which is still sent.
     */
    private val orderId by lazy { intent.getStringExtra("id").orEmpty() }
    /**
     * A missing type falls back to client evaluation.
     */
    private val type by lazy { intent.getStringExtra("type") ?: TYPE_CLIENT }

    override fun getLayoutId(): Int = R.layout.activity_evaluate

    override fun getToolbarTitle(): String = if (type == TYPE_SHOP) "评价卖家" else "评价买家"

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        btn_commit.setOnClickListener { commit() }
    }

    override fun initData() {}

    private fun commit() {
        // toInt drops the fraction: a rating of 3.5 sends 3, and 0.5 becomes 0 and is rejected
        // below.
        val score = rating_bar.rating.toInt()
        if (score < 1) {
            ToastUtils.showShort("请选择评分")
            return
        }
        val success: Consumer<Any> =
            if (type == TYPE_SHOP) EvaluateShopCommitConsumer(this) else EvaluateClientCommitConsumer(this)
        Api.evaluateOrder(
            mapOf("outTradeNo" to orderId, "type" to type, "score" to score.toString(), "content" to et_content.text.toString())
        )
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(success, Consumer { showErrorDialog(handlerErrorInfo(it)) })
    }
}
