/*
 * Builds the special-vehicle page of the car-creation form. initView reads the action type from
 * the arguments, binds the activity-scoped CreateCarViewModel and fills the item layout with the
 * special-car toggle, adding the optional cost-accounting items unless the action is EDIT. The
 * commit button first sets the media type from the toggle, then copies item params into the view
 * model and calls commit. Data emitted by the view model is rendered back into the toggle when a
 * car id exists.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.ItemCostFinancialPrice
import com.melrinix.marketing.ui.create.item.ItemCostHallName
import com.melrinix.marketing.ui.create.item.ItemCostHallPrice
import com.melrinix.marketing.ui.create.item.ItemCostWarehouseName
import com.melrinix.marketing.ui.create.item.ItemCostWarehousePrice
import com.melrinix.marketing.ui.create.item.ItemFinancialEndDate
import com.melrinix.marketing.ui.create.item.ItemFinancialStartDate
import com.melrinix.marketing.ui.create.item.ItemHandlingPrice
import com.melrinix.marketing.ui.create.item.ItemPostSpecial
import com.melrinix.marketing.ui.create.item.ItemTitle
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.state.CreateMediaType
import com.mx.base.ext.click
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseFragment
import com.uber.autodispose.autoDispose

import kotlin.Pair

/**
 * 特殊车
 */
class CreateSpecialFragment : BaseFragment() {

    /**
     * Obtained from the activity's ViewModelProvider in initView, so it is shared with any other
     * fragment of the same activity that requests it, including the params and costParams maps
     * filled here.
     */
    private lateinit var mViewModel: CreateCarViewModel
    /**
     * Null is treated like any action other than EDIT, so the cost items are shown and submitted.
     */
    private var actionType: CarActionType? = null

    /** 特殊车 */
    private val itemPostSpecial = ItemPostSpecial()

    /** 成本核算 */
    private val itemCostTitle = ItemTitle("成本核算", "将为您提供有效的经营依据（您可选填）")

    /** 展厅名称 */
    private val itemCostHallName = ItemCostHallName()

    /** 展厅价格 */
    private val itemCostHallPrice = ItemCostHallPrice()

    /** 库房名称 */
    private val itemCostWarehouseName = ItemCostWarehouseName()

    /** 库房价格 */
    private val itemCostWarehousePrice = ItemCostWarehousePrice()

    /** 金融服务 */
    private val itemCostFinancialPrice = ItemCostFinancialPrice()

    /** 金融服务开始时间 */
    private val itemFinancialStartDate = ItemFinancialStartDate()

    /** 金融服务结束时间 */
    private val itemFinancialEndDate = ItemFinancialEndDate()

    /** 手续费用 */
    private val itemHandlingPrice = ItemHandlingPrice()

    /**
     * Required items that must pass validation before their params go into mViewModel.params; they
     * are shown in every mode.
     */
    private val items: List<ItemPostSpecial> = listOf(itemPostSpecial)

    /**
     * Optional cost items, shown and submitted only outside EDIT mode; their params go into
     * costParams without validation.
     */
    private val costList: List<CreateItem<String>> = listOf(
        itemCostTitle,
        itemCostHallName,
        itemCostHallPrice,
        itemCostWarehouseName,
        itemCostWarehousePrice,
        itemCostFinancialPrice,
        itemFinancialStartDate,
        itemFinancialEndDate,
        itemHandlingPrice
    )

    override fun getLayoutId() = R.layout.fragment_create_special

    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        // Yields null when the arguments or the key are absent; a value of another type would
        // throw ClassCastException.
        actionType = arguments?.getSerializable("key_create_action_type") as CarActionType?
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)

        val layout = parentView.findViewById<CreateItemLinearLayout>(com.example.parallel_import_car.R.id.layout_items)
        val button = parentView.findViewById<Button>(R.id.btn_commit_params)

        // 设置对应的组件
        // 非编辑模式下，需要添加自定义字段【成本核算】
        if (actionType == CarActionType.EDIT) {
            layout.setUpItems(items)
        } else {
            // Copies into a mutable list typed as CreateItem<*> so the String-valued cost items
            // can be appended without changing items, giving 1 + 9 = 10 rows.
            layout.setUpItems(items.toMutableList<CreateItem<*>>().apply {
                addAll(costList)
            })
        }

        // 提交按钮的监听
        button.click(getScopeProvider()) {

            // 判断提交的资源类型
            if (itemPostSpecial.value.enable) {
                // An enabled toggle submits as SPECIAL and a disabled one as SOURCE; the media
                // type is set before the params are collected and committed.
                mViewModel.changeMediaType(CreateMediaType.SPECIAL)
            } else {
                mViewModel.changeMediaType(CreateMediaType.SOURCE)
            }
            commitSpecialParams()
        }

        // The subscription is bound to this fragment's scope provider through autoDispose, so it
        // ends with that scope.
        mViewModel.observeDataSubject()
            .toMain()
            .autoDispose(getScopeProvider())
            .subscribe {
                renderData(it)
            }
    }

    override fun initData() {
        // do nothing
    }


    private fun renderData(pair: Pair<CreateCarConstants, CarDetailsBean>) {
        // The CreateCarConstants half of the pair is ignored here.
        val (_, carDetail) = pair

        // 仅在有车辆id的情况才进行反显数据
        if (!mViewModel.mCarId.isNullOrEmpty()) {
            // A data_is_special_car of "1" turns the toggle on; any other value, null included,
            // turns it off.
            itemPostSpecial.setDefaultValue(
                ItemPostSpecial.PostSpecial(
                    carDetail.data_is_special_car == "1"
                )
            )
        }
    }

    /**
     * 提交表单参数
     */
    private fun commitSpecialParams() {
        for (item in items) {
            // The first failing item aborts the submit: commit is not called, though params merged
            // from earlier valid items stay in mViewModel.params.
            if (item.validation()) {
                mViewModel.params.putAll(item.params)
            } else {
                return
            }
        }
        // 非编辑模式，需要获取成本核算的参数
        if (actionType != CarActionType.EDIT) {
            for (item in costList) {
                mViewModel.costParams.putAll(item.params)
            }
        }

        // Reached only after every required item has validated.
        mViewModel.commit()
    }
}
