/*
 * Shows the first form step for creating or editing a car of type JZB_SOURCE. A fixed, ordered
 * list of item widgets is placed in a container and filled from the data stream of the
 * activity-scoped CreateCarViewModel. That stream carries the constants and, when a car id exists,
 * the stored car's details. On commit, each item is checked in order and its params are merged
 * into the view model, which then moves on through nextStep. The image item sends upload requests
 * to the view model, and the view model's upload streams come back to that item on the main
 * thread. Every subscription is tied to scopeProvider.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.item.CreateCarRemarkData
import com.melrinix.marketing.ui.create.item.ItemBrand
import com.melrinix.marketing.ui.create.item.ItemCarStatus
import com.melrinix.marketing.ui.create.item.ItemColor
import com.melrinix.marketing.ui.create.item.ItemConfiguration
import com.melrinix.marketing.ui.create.item.ItemEmission
import com.melrinix.marketing.ui.create.item.ItemFormalities
import com.melrinix.marketing.ui.create.item.ItemImageList
import com.melrinix.marketing.ui.create.item.ItemJzbDeposit
import com.melrinix.marketing.ui.create.item.ItemJzbFirstPay
import com.melrinix.marketing.ui.create.item.ItemPriceWithGuide
import com.melrinix.marketing.ui.create.item.ItemRegion
import com.melrinix.marketing.ui.create.item.ItemRemark
import com.melrinix.marketing.ui.create.item.ItemSellLocation
import com.melrinix.marketing.ui.create.item.ItemSrcLocation
import com.melrinix.marketing.ui.create.item.ItemTitle
import com.melrinix.marketing.ui.create.item.ItemValidPeriod
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseFragment
import com.uber.autodispose.autoDispose

class CreateJzbTypeFragment : BaseFragment() {

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity. Being lateinit, nothing that touches it may run before initView.
     */
    private lateinit var mViewModel: CreateCarViewModel

    private val itemTitleBasic = ItemTitle("基本信息")

    private val itemRegion = ItemRegion()

    private val itemBrand = ItemBrand()

    private val itemColor = ItemColor()

    private val itemPrice = ItemPriceWithGuide()

    private val itemValidPeriod = ItemValidPeriod()

    private val itemSrcLocation = ItemSrcLocation()

    private val itemTitleBusiness = ItemTitle("交易信息")

    private val itemCarStatus = ItemCarStatus(CarCreateType.JZB_SOURCE)

    private val itemSellLocation = ItemSellLocation()

    private val itemFormalities = ItemFormalities(CarCreateType.JZB_SOURCE)

    private val itemEmission = ItemEmission()

    private val itemConfiguration = ItemConfiguration()

    private val itemRemark = ItemRemark()

    private val itemImage = ItemImageList()

    private val itemTitleJzb = ItemTitle("见证宝交易细节")

    private val itemJzbFirstPay = ItemJzbFirstPay()

    private val itemJzbDeposit = ItemJzbDeposit()

    /**
     * This order sets both the on-screen order and the order of validation in commitBasicParams,
     * where the first item that fails stops the commit.
     */
    private val items = listOf(
        itemTitleBasic, itemRegion,
        itemBrand, itemColor, itemPrice, itemValidPeriod, itemSrcLocation,
        itemTitleBusiness, itemCarStatus, itemSellLocation, itemFormalities,
        itemEmission, itemConfiguration, itemRemark, itemImage, itemTitleJzb,
        itemJzbFirstPay, itemJzbDeposit
    )

    override fun initView(parentView: View) {
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)
        val mLayoutItem = parentView.findViewById<CreateItemLinearLayout>(com.example.parallel_import_car.R.id.layout_items)
        val mBtnCommit = parentView.findViewById<Button>(R.id.btn_commit_params)
        mLayoutItem.setUpItems(items)
        // Listeners are bound before the data subscription below, so they are in place when
        // renderData applies stored values.
        bindRegionAndBrand()
        mBtnCommit.text = "下一步"
        mBtnCommit.click(scopeProvider) { commitBasicParams() }

        initImageListView()

        // Each emission pairs the constants with the car detail, and renderData runs the whole
        // setup again on every emission.
        mViewModel.observeDataSubject()
            .toMain()
            .autoDispose(scopeProvider)
            .subscribe {
                renderData(it)
            }

        initUploadCallback()
    }

    /**
     * Items are validated and merged one at a time. With three items where the second fails, the
     * first item's params are already in mViewModel.params, but nextStep is never reached. The
     * payment type id is written on every passing iteration, so it is present once any item
     * passes.
     */
    private fun commitBasicParams() {
        for (item in items) {
            if (!item.validation()) {
                return
            }
            mViewModel.params.putAll(item.params)
            mViewModel.putParams("data_payment_type" to CarCreateType.JZB_SOURCE.id)
        }
        // A null id adds no id key. An empty but non-null id passes this check, while renderData
        // skips stored values for it. Action types other than EDIT and COPY add no id key.
        if (mViewModel.mCarId != null) {
            if (mViewModel.actionType == CarActionType.EDIT) {
                mViewModel.putParams("data_id" to (mViewModel.mCarId!!))
            } else if (mViewModel.actionType == CarActionType.COPY) {
                mViewModel.putParams("data_copy_car_source_id" to (mViewModel.mCarId!!))
            }
        }
        // Runs only after every item has passed validation and all params are merged.
        mViewModel.nextStep()
    }

    private fun bindRegionAndBrand() {
        // A region change clears the chosen brand and formalities
        itemRegion.setRegionChangedListener {
            // Only a true flag resets the dependent items; false leaves the chosen brand and
            // formalities as they are.
            if (it) {
                itemBrand.setDefaultValue(ItemBrand.BrandModel())
                itemFormalities.setDefaultValue("")
            }
        }
        // The lambda reads the region each time the brand item asks, so it always sees the current
        // selection, not the one at binding time.
        itemBrand.setRegionMonitor { itemRegion.value }
        // Each guide price emitted by the brand item is handed on the main thread to itemPrice,
        // which is itself the subscriber.
        itemBrand.observeGuidePrice()
            .toMain()
            .autoDispose(scopeProvider)
            .subscribe(itemPrice)
    }

    private fun initImageListView() {
        // These callbacks are properties initialised when the fragment is constructed, so they
        // already exist here even though they are declared further down.
        itemImage.setStartUploadCallback(startUploadCallback)
        itemImage.setCancelUploadCallback(cancelUploadCallback)
        itemImage.setRetryUploadCallback(retryUploadCallback)
    }

    private fun renderData(it: Pair<CreateCarConstants, CarDetailsBean>) {
        val constants = it.first
        // Choice lists from the constants are always applied, even when no stored car is loaded.
        itemRegion.setUpRegionData(constants.data_source_region_list)
        itemColor.setUpColorData(
            constants.data_external_color_list,
            constants.data_interior_color_list
        )
        itemCarStatus.setUpData(constants.data_sales_status_list)
        itemSellLocation.setUpData(constants.data_sales_city)
        itemFormalities.setUpData(constants.data_formalities_comment_list)
        itemEmission.setUpData(constants.data_emission_standard_list)
        itemRemark.setUpTagData(constants.data_comment)
        itemJzbDeposit.setUpData(constants.data_frz_formalities_price_rate)

        // Stored values are applied only for a non-null, non-empty id. Otherwise the form keeps
        // its empty defaults.
        if (!mViewModel.mCarId.isNullOrEmpty()) {
            val carDetail = it.second
            // The region is applied before the brand. If setting it fires the region listener with
            // true, the brand reset happens first and the stored brand is then set on top of it.
            itemRegion.setDefaultValue(carDetail.data_source_region)
            itemBrand.setDefaultValue(
                ItemBrand.BrandModel(
                    carDetail.data_brand_name,
                    carDetail.data_brand_id,
                    carDetail.data_series_name,
                    carDetail.data_series_id,
                    carDetail.data_model_name,
                    carDetail.data_model_id,
                    carDetail.data_guide_price_full
                )
            )
            itemColor.setDefaultValue(
                ItemColor.ColorModel(
                    carDetail.data_external_color,
                    carDetail.data_interior_color
                )
            )
            itemPrice.setUpDefaultData(
                carDetail.data_price,
                carDetail.data_price_type,
                carDetail.data_guide_price_full,
                carDetail.data_price_type_value
            )
            itemValidPeriod.setDefaultValue(carDetail.data_car_validity)
            itemCarStatus.setDefaultValue(carDetail.data_sales_status)
            itemSrcLocation.setDefaultValue(carDetail.data_car_location)
            itemSellLocation.setDefaultValue(carDetail.data_sales_city)
            itemFormalities.setDefaultValue(carDetail.data_formalities_comment)
            itemEmission.setDefaultValue(carDetail.data_emission_standard)
            itemConfiguration.setDefaultValue(carDetail.data_model_param_item)
            itemRemark.setDefaultValue(
                CreateCarRemarkData(
                    carDetail.data_remark,
                    try {
                        carDetail.data_comment.split(",")
                    } catch (e: Exception) {
                        emptyList<String>()
                    }
                )
            )
            itemImage.setDefaultValue(carDetail.data_image_list)
            itemJzbFirstPay.setDefaultValue(carDetail.data_buyer_pay_earnest)
            itemJzbDeposit.setDefaultValue(carDetail.data_frz_formalities_price_rate)
        }
    }

    /**
     * Each view model upload event is sent on the main thread to the matching callback on the
     * image item, so that item's state follows the upload tasks.
     */
    private fun initUploadCallback() {
        mViewModel.observeStartTask()
            .toMain()
            .autoDispose(scopeProvider).subscribe {
                itemImage.onUploadStart(it)
            }

        mViewModel.observeFailedTask()
            .toMain()
            .autoDispose(scopeProvider).subscribe {
                itemImage.onUploadFailed(it.source, it.error)
            }
        mViewModel.observeSuccessTask()
            .toMain()
            .autoDispose(scopeProvider).subscribe {
                // Success events pass the result with a non-null assertion.
                itemImage.onUploadSuccess(it.source, it.result!!)
            }
        mViewModel.observeUploadProgress()
            .toMain()
            .autoDispose(scopeProvider).subscribe {
                // The pair holds the source first and its progress second, passed through
                // unchanged.
                itemImage.onUploadInProgress(it.first, it.second)
            }
        mViewModel.observeCompleteState()
            .toMain()
            .autoDispose(scopeProvider).subscribe {
                // A non-empty second list means at least one image failed. The toast is shown, and
                // the image item still receives the completion with both lists.
                if (it.second.isNotEmpty()) {
                    ToastUtils.showShort("图片上传失败, 请重试")
                }
                itemImage.onUploadComplete(it.first, it.second)
            }
    }

    override fun getLayoutId() = R.layout.fragment_create_basic

    override fun getMultiStateReplaceView(): View? = null

    override fun initData() {

    }

    /**
     * A batch of images is sent to upload in one call.
     */
    private val startUploadCallback = fun(images: List<UploadBean>) {
        mViewModel.upload(images)
    }

    /**
     * Cancelling removes the task for this image from the view model.
     */
    private val cancelUploadCallback = fun(img: UploadBean) {
        mViewModel.removeTask(img)
    }

    /**
     * A retry sends a single bean to upload, unlike the list passed on start.
     */
    private val retryUploadCallback = fun(img: UploadBean) {
        mViewModel.upload(img)
    }
}
