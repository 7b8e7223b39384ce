/*
 * Runs a two-page car-publishing form: the activity reads the create type, action type and car id
 * from intent extras and builds a CreateCarViewModel over CreateSourceCarRepository with them. It
 * then shows a basic-info page and a special page in a ViewPager2. Pages move only when the view
 * model's create-step stream says so, and Back either asks the view model to step back or, on the
 * first page, confirms leaving. Each create result logs its id and opens a success page to view
 * the car or start another. onCreateViewBefore must run before initView, because it sets the view
 * model and types that initView reads.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.page.CreateJzbTypeFragment
import com.melrinix.marketing.ui.create.page.CreateSimpleTypeFragment
import com.melrinix.marketing.ui.create.page.CreateSpecialFragment
import com.melrinix.marketing.ui.create.state.CreateStep
import com.melrinix.marketing.utils.AppLogHelper
import com.melrinix.marketing.widget.showSuccessPage
import com.melrinix.marketing.widget.showTipDialog
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseActivity
import com.mx.base.ui.BaseFragment
import com.uber.autodispose.autoDispose
import org.jetbrains.anko.startActivity

/**
 * 给外部提供starter 提供一个固定启动方式
 */

class CreateCarActivity : BaseActivity() {

    /**
     * Set in onCreateViewBefore from intent extras; reading it earlier throws.
     */
    private lateinit var createType: CarCreateType
    private lateinit var actionType: CarActionType
    private var mCarId: String? = null//编辑或者复制类型的车编号
    private lateinit var mViewModel: CreateCarViewModel
    private lateinit var mViewPager: ViewPager2
    private lateinit var mPagerAdapter: CreateSourcePageAdapter



    /**
     * The extra keys used here must match the ones read in onCreateViewBefore.
     */
    companion object {
        fun starter(
            context: Context,
            carCreateType: CarCreateType,
            actionType: CarActionType,
            carId: String? = null
        ) {
            AppLogHelper.addClickLog("INDEX","TO_ADD_CAR")
            context.startActivity<CreateCarActivity>(
                "key_create_type" to carCreateType,
                "key_create_action_type" to actionType,
                "key_car_id" to carId
            )
        }

        /**
         * Any other sourceType, null included, falls back to SIMPLE_SOURCE; edit below picks the
         * type the same way.
         */
        fun copy(context: Context,sourceType: String?, carId: String) {
            starter(context, if (sourceType==CarCreateType.JZB_SOURCE.id) CarCreateType.JZB_SOURCE else CarCreateType.SIMPLE_SOURCE,CarActionType.COPY, carId)
        }

        fun edit(context: Context,sourceType: String?, carId: String) {
            starter(context, if (sourceType==CarCreateType.JZB_SOURCE.id) CarCreateType.JZB_SOURCE else CarCreateType.SIMPLE_SOURCE,CarActionType.EDIT, carId)
        }

    }

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        // Both type extras are required: a missing one makes the non-null cast throw.
        createType = intent.getSerializableExtra("key_create_type") as CarCreateType
        actionType = intent.getSerializableExtra("key_create_action_type") as CarActionType
        mCarId = intent.getStringExtra("key_car_id")
        // ViewModelProvider keeps the same view model across configuration changes, so the
        // factory's arguments only matter on first creation.
        mViewModel = ViewModelProvider(
            this,
            CreateCarViewModelFactory(CreateSourceCarRepository(), createType,actionType, mCarId)
        ).get(CreateCarViewModel::class.java)
        renderDialogState(mViewModel)
    }


    override fun getToolbarTitle(): String {
        // Any type other than SIMPLE_SOURCE gets the guaranteed-quote title.
        return if (createType == CarCreateType.SIMPLE_SOURCE) "发布车源-普通报价" else "发布车源-担保报价"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_car
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {

        findViewById<TextView>(R.id.tv_jzb_tip).visibility =
            if (createType == CarCreateType.JZB_SOURCE) View.VISIBLE else View.GONE

        mViewPager = findViewById(R.id.view_pager)
        // Swiping is turned off, so the page changes only through the step subscription below.
        mViewPager.isUserInputEnabled = false
        // The first page depends on createType; the special page gets the action type in its
        // arguments.
        mPagerAdapter = CreateSourcePageAdapter(this, listOf<BaseFragment>(
            if (createType == CarCreateType.SIMPLE_SOURCE) CreateSimpleTypeFragment() else CreateJzbTypeFragment(),
            CreateSpecialFragment().apply{
                arguments = bundleOf(Pair("key_create_action_type",actionType))
            }
        ))
        mViewPager.adapter = mPagerAdapter
        // BASIC maps to page 0 and SPECIAL to page 1; other steps leave the pager as it is.
        // autoDispose ends the subscription with the activity's scope.
        mViewModel.observeCreateStep()
            .toMain()
            .autoDispose(scopeProvider)
            .subscribe {
                when (it) {
                    CreateStep.BASIC -> mViewPager.currentItem = 0
                    CreateStep.SPECIAL -> mViewPager.currentItem = 1
                    else->{}

                }
            }
        // Loads the constants with type 1 and the car id, which is null for a plain ADD launch.
        mViewModel.initConstantsData(1, mCarId)
        mViewModel.observeCreateResultState()
            .toMain()
            .autoDispose(scopeProvider)
            .subscribe {
                AppLogHelper.addClickLog("INDEX","ADD_CAR",it.data_id)
                // "Continue" finishes this screen and relaunches it as ADD with no car id, so a
                // copied or edited car's id is not carried over.
                showSuccessPage(
                    title = "车辆发布成功",
                    leftText = "查看详情",
                    rightText = "继续发布",
                    onClose = {
                        finish()
                    },
                    leftClick = {
                        //跳转车源详情
                        SourceDetailActivity.start(this,it.data_id,1)
                        finish()
                    },
                    rightClick = {
                        finish()
                        starter(this, createType, CarActionType.ADD)
                    }
                )
            }

    }

    override fun initData() {

    }

    override fun onBackPressed() {
        // On the first page, a confirm dialog appears; only OK really leaves, and Cancel keeps the
        // screen.
        if (mViewPager.currentItem == 0) {
            showTipDialog(
                "是否保存此次编辑?",
                onCancel = {},
                onOk = {
                    super.onBackPressed()
                }
            )
        } else {
            // On the second page, the view model steps back, and its step stream moves the pager
            // to page 0.
            mViewModel.lastStep()
        }
    }

    override fun keyboardEnable(): Boolean {
        return true
    }

    /**
     * Returns the prebuilt fragment instances by position, so the page count is the list size,
     * here always two.
     */
    class CreateSourcePageAdapter(activity: FragmentActivity, val fragments: List<Fragment>) :
        FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

    }
}
