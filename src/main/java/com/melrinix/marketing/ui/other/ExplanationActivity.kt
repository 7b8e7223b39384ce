/*
 * Shows a read-only help page whose title and content are picked by a string extra in the
 * launching intent. The static start helper puts that string into the intent. initView attaches a
 * vertical RecyclerView to the shared NodeAdapter, and initData reads the extra and fills that
 * adapter with a fixed list of FirstNode headings, each holding its SecondNode body text. The
 * adapter is a field initializer, so it exists before either method runs and both use the same
 * instance. No data is loaded from elsewhere: every title and paragraph is a literal in initData.
 */
package com.melrinix.marketing.ui.other

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.other.adapter.FirstNode
import com.melrinix.marketing.ui.other.adapter.NodeAdapter
import com.melrinix.marketing.ui.other.adapter.SecondNode
import com.mx.base.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_explanation.*
import org.jetbrains.anko.startActivity

/**
 * Every screen-specific hook that BaseActivity asks for is overridden below; the title shown to
 * the user comes from setTitleText in initData, not from getToolbarTitle.
 */
class ExplanationActivity : BaseActivity() {


    /**
     * This one adapter instance is attached in initView and filled in initData, so replacing it in
     * either place without the other would leave the list empty or detached.
     */
    private val nodeAdapter = NodeAdapter()

    companion object {
        // This is the intent extra key that start writes and initData reads; both sides must use
        // the same key or initData sees null.
        const val KEY_EXPLANATION = "explanation"
        // initData matches on the literal strings "deal_type", "logistics" and "deposit_transfer",
        // not on these constants, so changing a value here also needs the matching branch label
        // changed.
        const val TYPE_DEAL = "deal_type"
        const val TYPE_LOGISTICS = "logistics"
        const val TYPE_DEPOSIT_TRANSFER = "deposit_transfer"

        // Anko's startActivity builds an Intent for ExplanationActivity with the given pair as a
        // String extra. For example, start(ctx, TYPE_LOGISTICS) opens the logistics page. Any
        // other string is accepted here but selects no content.
        fun start(context: Context, type: String) {
            context.startActivity<ExplanationActivity>(KEY_EXPLANATION to type)
        }

    }

    /**
     * A LinearLayoutManager gives a single vertical column, so headings and their expanded bodies
     * stack in list order.
     */
    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = nodeAdapter
    }

    /**
     * getStringExtra returns null when the extra is absent. Null, or any unmatched string, falls
     * through the when, which has no else branch. In that case no title is set and the adapter
     * keeps its empty initial list, so the page shows only the blank toolbar title.
     */
    override fun initData() {
        when (intent.getStringExtra(KEY_EXPLANATION)) {
            "deal_type" -> {
                // Each branch sets its own title because getToolbarTitle returns an empty string.
                setTitleText("交易说明")
                // The deal branch passes nine top-level FirstNode items, numbered 1 to 9, each
                // with exactly one SecondNode child. Each heading is given isExpanded = false, so
                // the adapter receives them in the collapsed state and the body text stays hidden
                // until a heading is expanded. setList replaces any list already in the adapter
                // rather than appending to it.
                nodeAdapter.setList(
                    listOf(
                        FirstNode(
                            "1.关于交付中心",
                            arrayListOf(
                                SecondNode(
                                    "示例公司汽车新零售平台指定的分布在全国各个城市共计273个授权监管的车辆交付中心，以实现平行车、中规车线上订单达成的线下异地接车监管及验车交付功能"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "2.关于全款发车",
                            arrayListOf(
                                SecondNode("买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，买方向卖方付全款，卖方向买方发车交车的业务方式。")
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "3.全款发车流程",
                            arrayListOf(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内下单\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同完成订单交易（收付款项、车辆及手续发票等）"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "4.关于定金发车",
                            arrayListOf(
                                SecondNode(
                                    "买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，买方向卖方支付车辆定金，卖方将车辆运抵至买方所在城市的示例公司交付中心（代为监管），买方前往交付中心验车提车的业务方式"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "5.定金发车流程",
                            arrayListOf(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内选择交付方式为定金发车及所在城市交付中心，下单\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同\n" +
                                            "5、买方向卖方支付车辆定金\n" +
                                            "6、卖方将车辆运抵至买方所在城市的示例公司交付中心\n" +
                                            "7、买方前往交付中心验车\n" +
                                            "8、买方向卖方支付车辆余款（余款=车辆全款-已付定金）\n" +
                                            "9、卖方收齐车款后向平台方下达交车指令\n" +
                                            "10、平台方向交付中心下达交车指令\n" +
                                            "11、买方交付中心内提车，与交付中心结算相关费用（仓储费每台车每天15元-30元,具体费用请以当地仓储收费标准为准）\n" +
                                            "12、卖方向买方交付全套车辆手续及发票"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "6.关于订金担保发车",
                            arrayListOf(
                                SecondNode(
                                    "买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，卖方认可买方将协商好的部分车款以订金担保方式支付到示例公司平台，卖方即可将车辆运抵至买方所在车城的示例公司指定交付中心（代为监管），买方前往交付中心验车提车的业务方式。"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "7.订金担保发车流程",
                            arrayListOf(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内选择交付方式为订金担保发车及所在城市交付中心，下单（订金担保发车平台服务费为车价的千分之一四舍五入取整）\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同\n" +
                                            "5、买方向平台方支付车辆订金（订金担保≧伍仟元，具体金额由买卖双方自行协商）\n" +
                                            "6、卖方将车辆运抵至买方所在城市的示例公司交付中心\n" +
                                            "7、买方前往交付中心验车\n" +
                                            "8、买方向卖方支付车辆余款，余款=车辆全款-已付订金；或余款=车辆全款）说明：买卖双方协商一致的情况下，即可于此时要求平台方办理向买方退回订金\n" +
                                            "9、卖方向平台方下达交车指令\n" +
                                            "10、平台方向交付中心下达交车指令\n" +
                                            "11、买方交付中心内提车，与交付中心结算相关费用（仓储费每台车每天15元-30元,具体费用请以当地仓储收费标准为准）\n" +
                                            "12、卖方向买方交付全套车辆手续及发票"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "8.关于订金担保发车及结算",
                            arrayListOf(
                                SecondNode(
                                    "买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，买方向示例公司平台支付车辆保障金并委托示例公司结算，卖方将车辆运抵至买方所在车城的示例公司指定交付中心（代为监管）买方前往交付中心验车提车的业务方式"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "9.订金担保发车及结算流程",
                            arrayListOf(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内选择交付方式为订金担保发车及结算和所在城市交付中心，下单（订金担保及结算平台服务费为车价的千分之二四舍五入取整）\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同\n" +
                                            "5、买方向平台方支付车辆订金（订金担保≧伍仟元，具体金额由买卖双方自行协商）\n" +
                                            "6、卖方将车辆运抵至买方所在城市的示例公司交付中心\n" +
                                            "7、买方前往交付中心验车\n" +
                                            "8、买方向平台方支付车款\n" +
                                            "9、平台方向卖方支付车款\n" +
                                            "10、卖方向平台方开具车辆发票\n" +
                                            "11、买方向卖方支付车款（可与卖方协商付款时间，或可在收到平台退回订金担保后办理；买卖双方协商一致的情况下，即可于此时要求平台方办理向买方退回订金担保）\n" +
                                            "12、卖方向平台方下达交车指令\n" +
                                            "13、平台方向交付中心下达交车指令\n" +
                                            "14、买方交付中心内提车，与交付中心结算相关费用（仓储费每台车每天15元-30元,具体费用请以当地仓储收费标准为准）\n" +
                                            "15、平台方向买方开具并交付车辆发票\n" +
                                            "16、卖方向买方交付全套车辆手续"
                                )
                            )
                        ).apply { isExpanded = false }
                    )
                )
            }
            "logistics" -> {
                // This branch has a single heading whose one child lists the six logistics steps,
                // separated by newline characters inside one string.
                setTitleText("物流流程")
                // Unlike the other two branches, this FirstNode is not given isExpanded = false,
                // so its starting state is whatever FirstNode defaults to.
                nodeAdapter.setList(
                    listOf(
                        FirstNode(
                            "关于物流流程",
                            arrayListOf(
                                SecondNode(
                                    "1、经销商发起运输需求\n" +
                                            "2、经销商确认平台提供运输服务价格\n" +
                                            "3、运输协调签署、车辆交接并启动运输\n" +
                                            "4、车辆到达指定地点，接车人验收车辆\n" +
                                            "5、支付运输相关费用\n" +
                                            "6、平台与提车人交接车辆"
                                )
                            )
                        )
                    )
                )
            }

            "deposit_transfer" -> {
                // The deposit-transfer page uses question-style headings instead of numbered ones,
                // but it follows the same pattern of one collapsed heading per paragraph.
                setTitleText("关于定金移库")
                // Four collapsed headings are passed, each holding one body paragraph. The order
                // of the listOf entries is the order they appear on screen.
                nodeAdapter.setList(
                    listOf(
                        FirstNode(
                            "定金移库的分类？",
                            arrayListOf(
                                SecondNode(
                                    "定金移库分为定金发车和定金摆车。"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "什么是定金发车？",
                            arrayListOf(
                                SecondNode(
                                    "在示例公司卖场覆盖范围之内的内地零售商（买方），可向港口批发商（卖方）支付一定数额的定金，由港口批发商（卖方）将车辆发运至示例公司卖场由示例公司负责监管，港口批发商（卖方）为内地零售商（买方）提供一定账期，内地零售商（买方）在账期内完成车辆款项的结算。"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "什么是定金摆车？",
                            arrayListOf(
                                SecondNode(
                                    "不在示例公司卖场覆盖范围之内的内地零售商（买方），可向港口批发商（卖方）支付一定数额的定金，并与港口批发商（卖方）协商一致，由港口批发商（卖方）将车辆发运至内地零售商（买方）所在地， 车辆运抵后内地零售商（买方）即刻向港口批发商（卖方）结清车款。"
                                )
                            )
                        ).apply { isExpanded = false },
                        FirstNode(
                            "备注说明",
                            arrayListOf(
                                SecondNode(
                                    "不在示例公司卖场覆盖范围之内的内地零售商（买方），可向港口批发商（卖方）支付一定数额的定金，并与港口批发商（卖方）协商一致，由港口批发商（卖方）将车辆发运至内地零售商（买方）所在地， 车辆运抵后内地零售商（买方）即刻向港口批发商（卖方）结清车款。"
                                )
                            )
                        ).apply { isExpanded = false }
                    )
                )
            }
        }

    }

    /**
     * This layout must contain a view with the id recyclerView, because the synthetic import
     * resolves that reference in initView.
     */
    override fun getLayoutId() = R.layout.activity_explanation

    /**
     * Returning null means this activity provides no view for BaseActivity's multi-state
     * replacement. The content here is static and has no loading or error states.
     */
    override fun getMultiStateReplaceView(): View? = null

    /**
     * The empty title is a placeholder until initData calls setTitleText. If the extra matches no
     * branch, it remains the title that is shown.
     */
    override fun getToolbarTitle() = ""
}
