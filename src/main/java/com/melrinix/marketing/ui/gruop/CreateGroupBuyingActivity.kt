/*
 * Opens in one of two modes, chosen by which extra the intent carries. With a car id the form
 * starts empty and a new group buy is submitted; with a group buy id, initData loads that group
 * buy, fills the form and takes the car id from the answer. commit checks the five required fields
 * in a fixed order, then sends one request with both ids, so a new group buy goes out with a null
 * group buy id. Load errors replace layout_content, while submit errors show in a dialog over the
 * form.
 */
package com.melrinix.marketing.ui.gruop

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.GroupBuyingInfo
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqCreateGroupBuyingCar
import com.mx.base.ext.toMain
import com.mx.base.net.handlerErrorInfo
import com.mx.base.ui.BaseActivity
import com.uber.autodispose.autoDispose
import kotlinx.android.synthetic.main.activity_create_group_buying.*
import org.jetbrains.anko.startActivity

/**
 * Starts a group buy for one of the dealer's cars (start), or resubmits a rejected group buy after
 * changes (edit). The group buy then waits for review.
 */
class CreateGroupBuyingActivity : BaseActivity() {

    companion object {
        private const val KEY_CAR_ID = "key_car_id"
        private const val KEY_GROUP_BUYING_ID = "key_group_buying_id"

        /**
         * Only the car id is passed, so groupBuyingId stays null and initData fetches nothing.
         */
        fun start(context: Context, carId: String) {
            context.startActivity<CreateGroupBuyingActivity>(KEY_CAR_ID to carId)
        }

        /**
         * Only the group buy id is passed; carId is filled in later by showInfo from the loaded
         * group buy.
         */
        fun edit(context: Context, id: String) {
            context.startActivity<CreateGroupBuyingActivity>(KEY_GROUP_BUYING_ID to id)
        }
    }

    /**
     * Set by initView from the extra, or overwritten by showInfo in edit mode.
     */
    private var carId: String? = null
    private var groupBuyingId: String? = null

    override fun getLayoutId() = R.layout.activity_create_group_buying

    override fun getToolbarTitle() = "发起团购"

    override fun getMultiStateReplaceView(): View? = layout_content

    override fun initView() {
        carId = intent.getStringExtra(KEY_CAR_ID)
        groupBuyingId = intent.getStringExtra(KEY_GROUP_BUYING_ID)
        btn_commit.setOnClickListener { commit() }
    }

    override fun initData() {
        // In start mode there is no id, so nothing loads and the form stays blank.
        val id = groupBuyingId ?: return
        ApiGroup.getGroupBuying(id)
            .parseHttp()
            .toMain()
            .doOnSubscribe { showLoading() }
            .autoDispose(scopeProvider)
            .subscribe({
                // restoreView brings back the content that showLoading replaced, before the fields
                // are filled.
                restoreView()
                showInfo(it)
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    private fun showInfo(info: GroupBuyingInfo) {
        carId = info.data_car_id
        et_price.setText(info.data_price)
        et_earnest.setText(info.data_earnest)
        // A time of the form yyyy-MM-dd HH:mm:ss keeps only its date part; a value with no space
        // is kept whole.
        et_start_time.setText(info.data_start_time.substringBefore(" "))
        et_end_time.setText(info.data_end_time.substringBefore(" "))
        et_car_amount.setText(info.data_car_amount)
        // Only "1" checks the box; any other value leaves it unchecked.
        cb_hide_price.isChecked = info.data_is_price_hide == "1"
        et_remark.setText(info.data_remark)
    }

    private fun commit() {
        val price = et_price.text.toString().trim()
        val earnest = et_earnest.text.toString().trim()
        val startTime = et_start_time.text.toString().trim()
        val endTime = et_end_time.text.toString().trim()
        val amount = et_car_amount.text.toString().trim()
        // The first empty field in this order names the toast, so with price and fee both empty
        // only "请输入团购价" shows. The remark and the checkbox are optional.
        val empty = listOf("请输入团购价" to price, "请输入报名费" to earnest, "请输入开始时间" to startTime,
            "请输入结束时间" to endTime, "请输入库存数量" to amount).firstOrNull { it.second.isEmpty() }
        if (empty != null) {
            ToastUtils.showShort(empty.first)
            return
        }
        // The hide flag is sent as "1" or "0", and the remark is sent untrimmed, unlike the other
        // fields.
        val req = ReqCreateGroupBuyingCar(
            groupBuyingId, carId, price, earnest, startTime, endTime, amount,
            if (cb_hide_price.isChecked) "1" else "0", et_remark.text.toString()
        )
        // The loading dialog shows on subscribe. On success CommitSuccessConsumer gets this
        // activity.
        ApiGroup.createGroupBuying(req)
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(scopeProvider)
            .subscribe(CommitSuccessConsumer(this), {
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}
