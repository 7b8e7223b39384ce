/*
 * Builds the form for the simple car-source step. A fixed, ordered list of form items is laid out
 * in a container and filled with option lists, and when a car id is present the items are
 * prefilled from car details. On submit every item is validated, and its params are merged into a
 * view model shared across the activity before moving to the next step. The image item passes
 * upload start, cancel and retry to the view model, and the view model's upload event streams are
 * sent back to that item. Every Rx subscription runs on the main thread and is disposed through
 * scopeProvider.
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
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.CreateCarRemarkData
import com.melrinix.marketing.ui.create.item.ItemBrand
import com.melrinix.marketing.ui.create.item.ItemCarStatus
import com.melrinix.marketing.ui.create.item.ItemColor
import com.melrinix.marketing.ui.create.item.ItemConfiguration
import com.melrinix.marketing.ui.create.item.ItemEmission
import com.melrinix.marketing.ui.create.item.ItemFormalities
import com.melrinix.marketing.ui.create.item.ItemImageList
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
import com.mx.base.upload.UploadResponse
import com.uber.autodispose.AutoDispose

class CreateSimpleTypeFragment : BaseFragment() {

    //基本信息
    private val itemTitleBasic by lazy { ItemTitle("基本信息") }

    private val itemRegion by lazy { ItemRegion() }
    private val itemBrand by lazy { ItemBrand() }
    private val itemColor by lazy { ItemColor() }
    private val itemPrice by lazy { ItemPriceWithGuide() }
    private val itemValidPeriod by lazy { ItemValidPeriod() }
    private val itemSrcLocation by lazy { ItemSrcLocation() }

    //交易信息
    private val itemTitleBusiness by lazy { ItemTitle("交易信息") }

    private val itemCarStatus by lazy { ItemCarStatus() }
    private val itemSellLocation by lazy { ItemSellLocation() }
    private val itemFormalities by lazy { ItemFormalities() }
    private val itemEmission by lazy { ItemEmission() }
    private val itemConfiguration by lazy { ItemConfiguration() }
    private val itemRemark by lazy { ItemRemark() }
    private val itemImage by lazy { ItemImageList() }

    /**
     * List order sets both display order and validation order in commitBasicParams. The list is
     * built while the fragment is constructed, so every lazy item above is created at that point,
     * not on first use.
     */
    private val items = listOf<CreateItem<*>>(
        itemTitleBasic,
        itemRegion, itemBrand, itemColor,
        itemPrice, itemValidPeriod, itemSrcLocation,
        itemTitleBusiness,
        itemCarStatus, itemSellLocation, itemFormalities,
        itemEmission, itemConfiguration, itemRemark,
        itemImage,
    )

    /**
     * Taken from the activity's ViewModelProvider, so all steps share the same params and car id.
     * It is assigned in initView, so anything that reads it before then throws.
     */
    private lateinit var mViewModel: CreateCarViewModel

    override fun initView(parentView: View) {
        mViewModel =
            ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)
        val containerItems: CreateItemLinearLayout =
            parentView.findViewById(com.example.parallel_import_car.R.id.layout_items)
        val btnSubmit: Button = parentView.findViewById(R.id.btn_commit_params)

        // Items are attached before bindRegionAndBrand and the data subscription, so listeners and
        // defaults act on items that are already laid out.
        containerItems.setUpItems(items)

        bindRegionAndBrand()

        btnSubmit.text = "下一步"
        btnSubmit.click(scopeProvider) {
            commitBasicParams()
        }

        initImageListView()

        //渲染基本数据
        mViewModel.observeDataSubject()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Each emission is a constants/details pair, and renderData applies the option
                // lists and defaults again every time.
                renderData(it)
            }

        // Wired after the image callbacks, so the upload events the item starts are routed back to
        // the same item.
        initUploadCallback()
    }

    //上传图片的callback
    private val startUploadCallback: (List<UploadBean>) -> Unit = {
        mViewModel.upload(it)
    }

    /**
     * Cancel removes the single task from the view model. Retry sends that one bean back through
     * the same upload call that start uses for a list.
     */
    private val cancelUploadCallback: (UploadBean) -> Unit = {
        mViewModel.removeTask(it)
    }

    private val retryUploadCallback: (UploadBean) -> Unit = {
        mViewModel.upload(it)
    }

    //提交基本参数
    private fun commitBasicParams() {
        // Items are checked in list order. At the first failing item the method returns, so
        // nextStep is not called, but the params of items that already passed stay merged into the
        // view model.
        items.forEach {
            //参数验证通过
            if (it.validation()) {
                // The type marker is put again after every passing item with the same value, so
                // the last write is the same as the first.
                mViewModel.params.putAll(it.params)
                //标识为简单车源创建
                mViewModel.putParams("data_payment_type" to CarCreateType.SIMPLE_SOURCE.id)
            } else {
                return
            }
        }
        // A null car id means a new source and adds no id. With an id, EDIT sends data_id and COPY
        // sends data_copy_car_source_id. Any other action type adds nothing.
        mViewModel.mCarId?.let {
            //编辑车源, 传递id
            if (mViewModel.actionType == CarActionType.EDIT) {
                mViewModel.putParams("data_id" to it)
            } else if (mViewModel.actionType == CarActionType.COPY) {
                mViewModel.putParams("data_copy_car_source_id" to it)
            }
        }
        mViewModel.nextStep()
    }

    private fun bindRegionAndBrand() {
        //更换全国和区域切换的时候, 刷新品牌之下的所有内容
        itemRegion.setRegionChangedListener {
            // Only a true flag resets anything. The brand becomes an empty BrandModel and
            // formalities become blank, because both depend on the chosen region.
            if (it) {
                itemBrand.setDefaultValue(ItemBrand.BrandModel())
                itemFormalities.setDefaultValue("")
            }
        }
        // The lambda reads the region at the moment the brand item asks, not the value at bind
        // time.
        itemBrand.setRegionMonitor { itemRegion.value }

        // itemPrice subscribes as the observer, so each guide price the brand emits is pushed
        // straight into the price item.
        itemBrand.observeGuidePrice()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(itemPrice)
    }

    private fun initImageListView() {
        itemImage.setStartUploadCallback(startUploadCallback)
        itemImage.setCancelUploadCallback(cancelUploadCallback)
        itemImage.setRetryUploadCallback(retryUploadCallback)
    }

    //渲染基本数据
    private fun renderData(data: Pair<CreateCarConstants, CarDetailsBean>) {

        val (constants, detail) = data

        // Option lists are always applied, for both new and existing sources, before any defaults.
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

        mViewModel.mCarId?.apply {
            // Defaults are filled only for a non-null, non-empty id. An empty id string is treated
            // like a new source.
            if (isNotEmpty()) {
                itemRegion.setDefaultValue(detail.data_source_region)
                itemBrand.setDefaultValue(
                    ItemBrand.BrandModel(
                        detail.data_brand_name, detail.data_brand_id,
                        detail.data_series_name, detail.data_series_id,
                        detail.data_model_name, detail.data_model_id,
                        detail.data_guide_price_full
                    )
                )
                itemColor.setDefaultValue(
                    ItemColor.ColorModel(
                        detail.data_external_color,
                        detail.data_interior_color
                    )
                )
                itemPrice.setUpDefaultData(
                    detail.data_price,
                    detail.data_price_type,
                    detail.data_guide_price_full,
                    detail.data_price_type_value
                )
                itemValidPeriod.setDefaultValue(detail.data_car_validity)
                itemCarStatus.setDefaultValue(detail.data_sales_status)
                itemSrcLocation.setDefaultValue(detail.data_car_location)
                itemSellLocation.setDefaultValue(detail.data_sales_city)
                itemFormalities.setDefaultValue(detail.data_formalities_comment)
                itemEmission.setDefaultValue(detail.data_emission_standard)
                itemConfiguration.setDefaultValue(detail.data_model_param_item)
                // data_comment is split on commas into tags, so "a,b" gives [a, b]. A blank string
                // gives [""] rather than an empty list. Only an exception falls back to
                // emptyList().
                itemRemark.setDefaultValue(
                    CreateCarRemarkData(
                        detail.data_remark,
                        try {
                            (detail.data_comment.split(","))
                        } catch (ex: Exception) {
                            emptyList()
                        }
                    )
                )
                itemImage.setDefaultValue(detail.data_image_list)
            }
        }
    }

    private fun initUploadCallback() {
        mViewModel.observeStartTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Each view model upload event is passed to the matching image item callback, on
                // the main thread.
                itemImage.onUploadStart(it)
            }

        mViewModel.observeFailedTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                itemImage.onUploadFailed(it.source, it.error)
            }

        mViewModel.observeSuccessTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Success events are expected to carry a result, and the `!!` throws if one
                // arrives without it.
                itemImage.onUploadSuccess(it.source, it.result!!)
            }

        mViewModel.observeUploadProgress()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The progress amount is widened to Double for the item, and the first element
                // identifies the upload.
                itemImage.onUploadInProgress(it.first, it.second.toDouble())
            }

        mViewModel.observeCompleteState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // A non-empty second element triggers the retry toast. Both elements are still
                // passed to onUploadComplete either way.
                if (it.second.isNotEmpty()) {
                    ToastUtils.showShort("图片上传失败, 请重试")
                }
                itemImage.onUploadComplete(it.first, it.second)
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_create_basic

    override fun initData() {

    }

    /**
     * Returning null means no view is supplied for the base class's multi-state replacement.
     */
    override fun getMultiStateReplaceView(): View? = null
}
