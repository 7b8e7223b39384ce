/*
 * Shows one dealer's active cars as a list under a header that describes the dealer. obtainAdapter
 * builds the car adapter, inflates the header and keeps its views in the nullable header fields.
 * initView titles the toolbar from the dealer_name extra, passes portId and dealerId to the view
 * model, and subscribes to its company state to fill that header. Because the subscriber writes
 * through ?. calls, a company emission that arrives before obtainAdapter has assigned the header
 * views leaves the header unchanged. Tapping a car opens its active detail page.
 */
package com.melrinix.marketing.ui.active

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.active.adapter.ActiveCarAdapter
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.mx.base.ext.toMain
import com.mx.base.ui.list.BaseListActivity
import com.mx.base.utils.setViewGone
import com.mx.base.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import androidx.lifecycle.ViewModelProvider

class ActiveCompanyCarActivity : BaseListActivity<ActiveCarModel, ActiveCompanyCarViewModel>() {

    private var headerTvName: TextView? = null
    private var headerTvAddress: TextView? = null
    private var headerTvLabel: TextView? = null
    private var headerIvCover: ImageView? = null

    /**
     * Null here because initView writes the dealer name into the toolbar title view itself.
     */
    override fun getToolbarTitle(): String? {
        return null
    }

    override fun initView() {
        super.initView()

        val dealerName = intent.getStringExtra("dealer_name")
        findViewById<TextView>(R.id.base_toolbar_tv_title).text = dealerName

        // Either extra may be missing, in which case null is passed for that key.
        mViewModel.putParams("portId" to intent.getStringExtra("portId"), "dealerId" to intent.getStringExtra("dealerId"))

        // AutoDispose ends this subscription with scopeProvider's lifecycle, so later emissions
        // stop updating a finished screen.
        mViewModel.observeCompanyState().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { company: CompanyActiveModel ->
            headerTvName?.text = company.data_dealer_name

            // An empty shop type hides the label, so no blank tag is shown.
            if (company.data_shop_type.isEmpty()) {
                headerTvLabel?.setViewGone()
            } else {
                headerTvLabel?.setViewVisible()
                headerTvLabel?.text = company.data_shop_type
            }

            headerTvAddress?.text = company.data_dealer_address

            // The square placeholder shows while the image loads and stays if loading fails.
            headerIvCover?.let { cover ->
                Glide.with(this@ActiveCompanyCarActivity).load(company.data_activity_company_image_url)
                    .error(R.drawable.img_placeholder_square)
                    .placeholder(R.drawable.img_placeholder_square)
                    .into(cover)
            }

        }
    }

    /**
     * The view model's multi-state and dialog output are wired into the base activity before it is
     * handed back.
     */
    override fun obtainViewModel(): ActiveCompanyCarViewModel {
        return ViewModelProvider(this)
            .get(ActiveCompanyCarViewModel::class.java)
            .also {
                renderMultiState(it)
                renderDialogState(it)
            }
    }

    override fun obtainAdapter(): BaseQuickAdapter<ActiveCarModel, out BaseViewHolder> {

        val carAdapter = ActiveCarAdapter()

        // Inflated with no parent, so no parent layout params apply to the header root.
        val headerView = layoutInflater.inflate(R.layout.header_company_car_active, null)

        headerTvName = headerView.findViewById(com.example.parallel_import_car.R.id.tv_name)
        headerIvCover = headerView.findViewById(com.example.parallel_import_car.R.id.iv_cover)
        headerTvAddress = headerView.findViewById(com.example.parallel_import_car.R.id.tv_address)
        headerTvLabel = headerView.findViewById(com.example.parallel_import_car.R.id.tv_label)

        carAdapter.setHeaderView(headerView)

        // Each row opens the detail page for its car id, passing the activity id as well.
        carAdapter.setOnItemClickListener { _, _, position ->
            val car = carAdapter.getItem(position)
            SourceDetailActivity.startActive(
                this@ActiveCompanyCarActivity,
                car.data_car_id,
                car.data_activity_id
            )
        }

        return carAdapter

    }

}
