/*
 * Builds the action buttons for one order and runs the actions behind them. renderOrderButton
 * picks the viewer role from data_view_user_type and adds buttons based on data_trade_order_status
 * and several flags; addCommonBtn supplies the shared contact and document buttons. The list is
 * handed to the OrderButtonGroup2 in reverse, with a listener that runs each button's action. Many
 * actions need the context to be a BaseActivity: they show a prompt or pay dialog, send an
 * ApiOrder or ApiGroup request bound to the activity's AutoDispose scope, and report through
 * toasts. Payments use this object as the PayResultCallBack, and successes post EventOrderInfo on
 * MxGlobal.bus.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.jzb.JzbInfoActivity
import com.melrinix.marketing.ui.order.AwardPriceDialog
import com.melrinix.marketing.ui.order.UpdateOrderCarActivity
import com.melrinix.marketing.ui.order2.dialog.OrderJzbPayDialog
import com.melrinix.marketing.ui.order2.dialog.OrderSupervisionPayDialog
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnest
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.melrinix.marketing.widget.OnOrderButtonClickListener2
import com.melrinix.marketing.widget.OrderButton2
import com.melrinix.marketing.widget.OrderButtonGroup2
import com.melrinix.marketing.widget.showTipDialog
import com.mx.base.app.MxGlobal
import com.mx.base.ext.color
import com.mx.base.ext.toMain
import com.mx.base.ui.BaseActivity
import com.mxit.mxpay.PayResultCallBack
import com.mxit.mxpay.PayType
import com.mxit.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.mxit.mxui.image.ImagePagerActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

/**
 * 业务说明: 新订单管理
 */
object Order2Manager : PayResultCallBack {

    /**
     * 渲染按钮
     */
    fun renderOrderButton(
        context: Context,
        groupView: OrderButtonGroup2,
        order: OrderButtonExtra
    ) {
        // Buttons are appended in the order the branches below run; the whole list is reversed
        // only once, just before it is handed to the group view.
        val list = ArrayList<OrderButton2>()
        // Role is chosen by exact string match: "1" is seller and "2" is buyer. Any other value,
        // including null or an empty string, falls through to the last branch, which shows the
        // operator buttons.
        val seller = order.data_view_user_type == "1"
        val buyer = order.data_view_user_type == "2"
        // The seller list is built in a fixed order: contact buyer, the optional voucher button,
        // the car-info button, then the status buttons, value-added and evaluation.
        if (seller) {
            /**
             * 卖家看
             */
            addCommonBtn(context, list, "联系买家", order)
            // The voucher view button appears for a seller only when a receipt URL is present.
            // Null and empty strings both skip it.
            if (!order.data_pay_receipt_url.isNullOrEmpty()) {
                addCommonBtn(context, list, "查看凭证", order)
            }
            // "1" adds an active edit button and "0" adds a greyed, disabled one. Any other value
            // adds no car-info button at all.
            if (order.data_is_update == "1") {
                //可修改
                list.add(
                    OrderButton2(
                        "修改车辆信息",
                        { updateOrderCarInfo(context, order) }
                    )
                )
            } else if (order.data_is_update == "0") {
                //不可修改
                list.add(
                    OrderButton2(
                        "修改车辆信息",
                        UpdateOrderCarInfoDisabledClick,
                        false,
                        color("#999999")
                    )
                )
            }

            // Statuses not listed here add no status-specific buttons, so the seller keeps only
            // the contact, voucher, car-info, value-added and evaluation buttons. "CANCEL" is
            // listed but adds nothing.
            when (order.data_trade_order_status) {
                "SIGN_UP", "WAIT_BUYER_CONFIRM_SIGN_UP" -> {
                    //平台报名 / 等待买家确定报名
                    if ("1" == order.data_is_price_hide) {
                        // The show-price button is offered only while the price is hidden ("1").
                        // Confirming it calls showGroupBuyingPrice, which needs a BaseActivity
                        // context.
                        list.add(
                            OrderButton2(
                                "显示价格",
                                { showGroupBuyingPrice(context, order) }
                            )
                        )
                    }
                    // Added for both sign-up statuses, whatever the price flag. Clicking it does
                    // nothing when the order has no business license URL.
                    list.add(
                        OrderButton2(
                            "查看营业执照",
                            { showBusinessLicense(order, context) }
                        )
                    )
                }
                "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS" -> {
                    // (等待卖家上传手续)
                    addCommonBtn(context, list, "联系运营商", order)
                    // "上传合同发票" goes through addCommonBtn, which wires it to
                    // uploadContractOrInvoice. The same pair of buttons recurs in many seller
                    // statuses below.
                    addCommonBtn(context, list, "上传合同发票", order)
                }
                "WAIT_OPERATOR_IMPORT_CAR" -> {
                    //等待运营商收车
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                }
                "WAIT_OPERATOR_CONFIRM_FORMALITIES" -> {
                    // 等待运营商确认手续
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                }
                "WAIT_SALES_ASK_SEND_BACK" -> {
                    // 等待卖家申请运回
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                    //申请运回车辆
                    list.add(
                        OrderButton2(
                            "申请运回车辆",
                            { salesAskSendBack(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_BUYER_IMPORT_CAR" -> {
                    // 等待买家收车
                    addCommonBtn(context, list, "联系运营商", order)
                }
                "DOUNIFIED" -> {
                    //取消订单
                    list.add(
                        OrderButton2(
                            "取消订单",
                            { cancelOrder(context, order) }
                        )
                    )
                    //确认订单
                    list.add(
                        OrderButton2(
                            "确认订单",
                            { confirmOrder(order, context) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "SUCCESS" -> {
                    // 已提车（待完成）
                    if (order.data_order_payment_method == "OTHER") {
                        //线下支付
                        list.add(
                            OrderButton2(
                                "开具服务费发票",
                                OfflinePaidServiceInvoiceClick(context, order)
                            )
                        )
                    } else {
                        // Only the online branch of SUCCESS adds the contact and upload buttons.
                        // Offline payment ("OTHER") gets just the invoice button, with a different
                        // click handler.
                        addCommonBtn(context, list, "联系运营商", order)
                        addCommonBtn(context, list, "上传合同发票", order)
                        //开服务费发票
                        list.add(
                            OrderButton2(
                                "开具服务费发票",
                                OnlinePaidServiceInvoiceClick(context, order)
                            )
                        )
                    }

                }
                "WAIT_PAY_BALANCE" -> {
                    // 待支付尾款
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                }
                "CANCEL" -> {
                    //已取消
                }
                "WAIT_SALES_PAY_SUP_FEE" -> {
                    //卖家支付监管费（待支付监管费）
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                    // payOrderSupervision casts the context to BaseActivity without checking it,
                    // so this button needs a BaseActivity context. Any other context fails the
                    // cast.
                    list.add(
                        OrderButton2(
                            "支付监管费",
                            { payOrderSupervision(order, context) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_BUYER_ASK_REFUND_EARNEST", "WAIT_FINANCE_AUTH_REFUND_EARNEST" -> {
                    //买家申请退回订金 / 等待财务审核退回订金
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                }
                "CLOSED" -> {
                    // A closed order shows only the invoice button in this block. The role-wide
                    // buttons added before and after it still apply.
                    list.add(
                        OrderButton2(
                            "开具服务费发票",
                            ClosedOrderServiceInvoiceClick(context, order)
                        )
                    )
                }
                "WAITING_RECEIPT" -> {
                    //待上传凭证
                    addCommonBtn(context, list, "上传凭证", order)
                }
                "WAIT_OPERATOR_EXPORT_CAR" -> {
                    //待运营商交车
                    addCommonBtn(context, list, "联系运营商", order)
                }
                "WAIT_PAY_EARNEST" -> {
                    //待支付定金
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                }
                "WAIT_SALES_ASK_UNFROZEN" -> {
                    // 申请解冻款项
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                    // Unlike most seller actions, salesAskUnfrozen sends its request right away on
                    // click, with no confirmation prompt.
                    list.add(
                        OrderButton2(
                            "申请解冻车款",
                            { salesAskUnfrozen(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_SALES_ASK_UNFROZEN_BALANCE" -> {
                    // 申请解冻余款
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                    // salesAskUnfrozenBalance also sends without a prompt. It differs from the
                    // button above only in the endpoint it calls.
                    list.add(
                        OrderButton2(
                            "申请解冻余款",
                            { salesAskUnfrozenBalance(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_SALES_EXPORT_CAR" -> {
                    // 待卖家交车
                    addCommonBtn(context, list, "联系运营商", order)
                    // The release button goes through saleExportCar, which asks for confirmation
                    // before sending salesExportCar.
                    addCommonBtn(context, list, "上传合同发票", order)
                    //确认放车
                    list.add(
                        OrderButton2(
                            "确认放车",
                            { saleExportCar(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR" -> {
                    //等待卖家确认收到运回车辆
                    addCommonBtn(context, list, "联系运营商", order)
                    // The seller gets no upload button in this status. The list is only contact
                    // operator plus the confirm-return button.
                    list.add(
                        OrderButton2(
                            "确认收车",
                            { salesConfirmImportBackCar(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_BUYER_CONFIRM_FORMALITIES" -> {
                    // 待用户确认手续
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "上传合同发票", order)
                }
            }
            // The value-added button is added for any status when the flag is "1". The seller and
            // buyer branches pass different click handlers.
            if (order.data_is_show_added_value == "1") {
                list.add(
                    OrderButton2(
                        "增值服务",
                        SellerValueAddedClick(context, order)
                    )
                )
            }
            // The seller sees the evaluation button when data_is_comments is "2", while the buyer
            // branch checks for "1". For example, "1" shows it only to the buyer and "2" only to
            // the seller.
            if (order.data_is_comments == "2") {
                list.add(
                    OrderButton2(
                        "评价",
                        EvaluateClientClick(context, order),
                        false,
                        Color.WHITE,
                        R.drawable.btn_order_detail_give
                    )
                )
            }
        } else if (buyer) {
            /**
             * 买家看
             */
            if (order.data_trade_order_status == "WAIT_BUYER_CONFIRM_SIGN_UP") {
                //确定参与团购
                list.add(
                    OrderButton2(
                        "确定参与团购",
                        JoinGroupBuyingClick(context, order),
                        false,
                        Color.WHITE,
                        R.drawable.btn_order_detail_give
                    )
                )
            }
            // Contact seller is added after the optional join button, so for a buyer the join
            // button, when present, is the first entry before reversal.
            addCommonBtn(context, list, "联系卖家", order)
            when (order.data_trade_order_status) {
                "WAIT_OPERATOR_IMPORT_CAR" -> {
                    //等待运营商收车
                    addCommonBtn(context, list, "联系运营商", order)
                    // Through addCommonBtn, "查看合同发票" is added only when
                    // data_sales_contract_image_url is non-empty. The invoice URL alone does not
                    // make it appear.
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_OPERATOR_CONFIRM_FORMALITIES" -> {
                    // 等待运营商确认手续
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_SALES_ASK_SEND_BACK" -> {
                    // 等待卖家申请运回
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_BUYER_IMPORT_CAR" -> {
                    //等待买家收车
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                    //确认收车
                    list.add(
                        OrderButton2(
                            "确认收车",
                            { buyerImportCar(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS" -> {
                    // 待上传手续快递单
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }

                "DOUNIFIED" -> {
                    // 交易完成流（待售出,已提车，已交接手续同步）
                }
                "SUCCESS" -> {
                    // 已提车（待完成）
                    if (order.data_order_payment_method == "OTHER") {
                        //线下支付
                        addCommonBtn(context, list, "查看合同发票", order)
                    } else {
                        //线上支付
                        addCommonBtn(context, list, "联系运营商", order)
                        addCommonBtn(context, list, "查看合同发票", order)
                    }
                }
                "CANCEL" -> {
                    //已取消
                }
                "WAIT_SALES_PAY_SUP_FEE" -> {
                    //卖家支付监管费（待支付监管费）
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_BUYER_ASK_REFUND_EARNEST" -> {
                    //申请退回订金
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                    // buyerAskRefundEarnest shows a prompt first; confirming hands the work to
                    // BuyerAskRefundEarnestAction.
                    list.add(
                        OrderButton2(
                            "申请退回订金",
                            { buyerAskRefundEarnest(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_FINANCE_AUTH_REFUND_EARNEST" -> {
                    //等待财务审核退回订金
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                    // The button reads as a status label but still carries a click handler,
                    // WaitFinanceAuditClick.
                    list.add(
                        OrderButton2(
                            "等待财务审核",
                            WaitFinanceAuditClick,
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_OPERATOR_EXPORT_CAR" -> {
                    //待运营商交车
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_PAY_EARNEST" -> {
                    //待支付定金
                    addCommonBtn(context, list, "联系运营商", order)
                    list.add(
                        OrderButton2(
                            "支付订金",
                            {
                                // A click from a context that is not a BaseActivity does nothing,
                                // because the dialog needs a fragment manager.
                                if (context is BaseActivity) {
                                    showPayEarnestDialog(order, context)
                                }
                            },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_SALES_ASK_UNFROZEN" -> {
                    // 申请解冻款项
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_SALES_ASK_UNFROZEN_BALANCE" -> {
                    // 申请解冻余款
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_PAY_BALANCE" -> {
                    // 待支付尾款
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                    // PayFinalClick is built eagerly here with the context and order, and it runs
                    // when the button is clicked.
                    list.add(
                        OrderButton2(
                            "支付尾款",
                            PayFinalClick(context, order),
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_BUYER_CONFIRM_FORMALITIES" -> {
                    // 待用户确认手续
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                    list.add(
                        OrderButton2(
                            "确认收到手续",
                            { buyerConfirmFormalities(context, order) },
                            false,
                            Color.WHITE,
                            R.drawable.btn_order_detail_give
                        )
                    )
                }
                "WAIT_SALES_EXPORT_CAR" -> {
                    // 待卖家交车
                    addCommonBtn(context, list, "联系运营商", order)
                    addCommonBtn(context, list, "查看合同发票", order)
                }
                "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR" -> {
                    //等待卖家确认收到运回车辆
                    addCommonBtn(context, list, "联系运营商", order)
                }
            }

            // For the buyer, the voucher button comes after the status buttons. For the seller, it
            // comes before them.
            if (!order.data_pay_receipt_url.isNullOrEmpty()) {
                //查看凭证
                addCommonBtn(context, list, "查看凭证", order)
            }

            if (order.data_is_show_added_value == "1") {
                //增值服务
                list.add(
                    OrderButton2(
                        "增值服务",
                        BuyerValueAddedClick(context, order)
                    )
                )
            }

            //待评价
            if (order.data_is_comments == "1") {
                // Evaluation for the buyer uses EvaluateShopClick and appears only when
                // data_is_comments is "1".
                list.add(
                    OrderButton2(
                        "评价",
                        EvaluateShopClick(context, order),
                        false,
                        Color.WHITE, R.drawable.btn_order_detail_give
                    )
                )
            }


        } else {
            /**
             * 客服看
             */
            addCommonBtn(context, list, "联系买家", order)
            // Every role value other than "1" and "2" reaches this branch, starting with both
            // contact buttons. In any status not listed, those two are the only buttons.
            addCommonBtn(context, list, "联系卖家", order)
            when (order.data_trade_order_status) {
                //待运营商收车
                "WAIT_OPERATOR_IMPORT_CAR" -> {
                    // operatorImportCar prompts before sending the request, and it does nothing
                    // unless the context is a BaseActivity.
                    list.add(
                        OrderButton2(
                            "确认收车",
                            { operatorImportCar(context, order) },
                            false,
                            Color.WHITE, R.drawable.btn_order_detail_give
                        )
                    )
                }
                //待运营商交车
                "WAIT_OPERATOR_EXPORT_CAR" -> {
                    // Same pattern as the button above: a prompt, then operatorExportCar.
                    list.add(
                        OrderButton2(
                            "确认交车",
                            { operatorExportCar(context, order) },
                            false,
                            Color.WHITE, R.drawable.btn_order_detail_give
                        )
                    )
                }
                //等待运营商移交手续
                "WAIT_OPERATOR_CONFIRM_FORMALITIES" -> {
                    // OperatorConfirmFormalitiesAction is constructed here and runs when the
                    // button is clicked.
                    list.add(
                        OrderButton2(
                            "确认移交手续",
                            OperatorConfirmFormalitiesAction(context, order),
                            false,
                            Color.WHITE, R.drawable.btn_order_detail_give
                        )
                    )
                }
                //等待运营商确认运回车辆
                "WAIT_OPERATOR_CONFIRM_SEND_BACK" -> {
                    // This is the only branch that handles WAIT_OPERATOR_CONFIRM_SEND_BACK; the
                    // seller and buyer branches have no case for it.
                    list.add(
                        OrderButton2(
                            "确认车辆运回",
                            { operatorConfirmSendBack(context, order) },
                            false,
                            Color.WHITE, R.drawable.btn_order_detail_give
                        )
                    )
                }

            }

        }

        //按钮排序
        groupView.addContents(list.reversed())
        // Each click runs the button's own action. Disabled buttons carry a no-op handler, so a
        // click on them has no effect; "更多" lists the buttons that did not fit.
        groupView.setOrderClickListener(object : OnOrderButtonClickListener2 {
            // The listener is created anew on every render, so each action runs with the context
            // and order captured by the latest render.
            override fun onClick(button: OrderButton2) {
                button.action()
            }

            // Each menu click builds a new OrderButtonMenuClickListener around the same context
            // and forwards it the list of buttons that did not fit.
            override fun onMenuClick(list: List<OrderButton2>) = OrderButtonMenuClickListener(context).onMenuClick(list)
        })
    }

    /**
     * 添加公共按钮
     * @param context 上下文
     * @param orderButtons 按钮容器
     * @param text 按钮文字
     * @param order 订单信息
     */
    private fun addCommonBtn(
        context: Context,
        orderButtons: MutableList<OrderButton2>,
        text: String,
        order: OrderButtonExtra
    ) {
        // The dispatch is keyed on the exact label text. A label with no matching branch adds no
        // button, and the caller gets no error.
        when (text) {
            "联系买家" -> orderButtons.add(
                OrderButton2(
                    text, { dialPhone(context, order.data_buy_contact_phone) }
                )
            )

            "联系卖家" -> orderButtons.add(
                OrderButton2(
                    text, { dialPhone(context, order.data_sales_contact_phone) }
                )
            )
            "联系运营商" -> orderButtons.add(
                OrderButton2(
                    text, { dialPhone(context, order.data_operator_contact_phone) }
                )
            )
            "联系客服" -> orderButtons.add(
                OrderButton2(
                    text, { dialPhone(context, order.data_customer_service_phone) }
                )
            )
            "上传合同发票" -> orderButtons.add(
                OrderButton2(
                    text, { uploadContractOrInvoice(context, order) }
                )
            )
            "查看合同发票" -> {
                // Only the contract URL is checked. When it is set, both the contract and invoice
                // URLs are passed to showOrderImages.
                if (order.data_sales_contract_image_url.isNotEmpty())
                    orderButtons.add(
                        OrderButton2(
                            text, { showOrderImages(context, order.data_sales_contract_image_url, order.data_car_invoice_image_url) }
                        )
                    )
            }
            "上传凭证", "查看凭证" -> {
                // Both labels share one branch. The lambda captures text and decides at click
                // time, so "上传凭证" uploads and "查看凭证" shows data_pay_receipt_url.
                orderButtons.add(
                    OrderButton2(
                        text, { if (text == "上传凭证") uploadReceipt(context, order) else showOrderImages(context, order.data_pay_receipt_url) }
                    )
                )
            }
        }

    }

    /**
     * This singleton is passed to PayUtil as the callback, so the result of every payment started
     * here ends up in these methods. Posting EventOrderInfo lets subscribers on the bus react to
     * the paid order.
     */
    override fun onPaySuccess(type: PayType) {
        ToastUtils.showShort("支付成功")
        MxGlobal.bus.post(EventOrderInfo())
    }

    /**
     * errorStr from the pay library is appended to the toast as it is; errorCode is not shown.
     */
    override fun onPayError(type: PayType, errorCode: String, errorStr: String) {
        ToastUtils.showShort("支付失败: $errorStr")
    }

    override fun onPayDealing(type: PayType) {
    }

    /**
     * Cancelling only shows a toast; no event is posted, so nothing is told to refresh.
     */
    override fun onPayCancel(type: PayType) {
        ToastUtils.showShort("支付取消")
    }

    /**
     * 是否可以修改手续快递单号
     */
    internal fun canUpdateInvoice(order: OrderButtonExtra): Boolean {
        //填写过手续单号，或者手续状态为WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS都可以修改快递单号
        return order.data_formalities_express_no.isNotEmpty() || order.data_trade_order_status == "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS"
    }

    /**
     * 是否可以修改合同凭证
     */
    internal fun canUpdateContract(order: OrderButtonExtra): Boolean {
        return true
    }

    /**
     * 查看营业执照
     */
    internal fun showBusinessLicense(order: OrderButtonExtra, context: Context) {
        // A null license URL makes the click do nothing. Otherwise the pager opens with that
        // single image at index 0.
        order.data_business_license_url?.let {
            ImagePagerActivity.startActivity(context, arrayListOf(it), 0)
        }
    }

    /**
     * 确认订单
     */
    internal fun confirmOrder(order: OrderButtonExtra, context: Context) {
        //见证宝支付需要开通见证宝
        if (order.data_order_payment_method == CarCreateType.JZB_SOURCE.id &&
            AppHolder.user?.data_is_open_gs_jzb != "1" &&
            AppHolder.user?.data_is_open_gr_jzb != "1"
        ) {
            // This block runs only for witness-bank (JZB_SOURCE) orders when neither the "gs" nor
            // the "gr" open flag is "1". A null user also passes both checks, since null != "1".
            if (AppHolder.user?.data_dealer_type == "DEALER_CONTACT") {
                ToastUtils.showShort("请联系主账号开通见证宝")
            } else {
                // Any other dealer type, including a null user or null type, is sent to
                // JzbInfoActivity.
                context.startActivity<JzbInfoActivity>()
            }
            // Returning here means ConfirmOrderInfoActivity is never opened until one of the two
            // open flags is "1".
            return
        }
        // All other orders, or a user with either flag set to "1", go straight to the confirm
        // screen with the order number, earnest, car type, amount and buyer earnest.
        ConfirmOrderInfoActivity.start(
            context, order.data_out_trade_no, order.data_earnest,
            order.data_car_type, order.data_car_amount, order.data_buyer_pay_earnest
        )
    }

    /**
     * 修改车辆信息
     */
    internal fun updateOrderCarInfo(context: Context, order: OrderButtonExtra) {
        // Only the order number is passed; UpdateOrderCarActivity works from that alone.
        UpdateOrderCarActivity.start(context, order.data_out_trade_no)
    }

    /**
     * 监管费支付
     */
    internal fun payOrderSupervision(order: OrderButtonExtra, context: Context) {
        // The dialog reports the chosen pay type, which paySupervisionFee then uses for the same
        // order number and activity.
        val dialog = OrderSupervisionPayDialog(
            order.data_out_trade_no,
            { payType -> paySupervisionFee(payType, order.data_out_trade_no, context as BaseActivity) }
        )
        (context as BaseActivity).supportFragmentManager.let {
            // The "pay" tag identifies this dialog in the activity's fragment manager.
            dialog.show(it, "pay")
        }
    }

    /**
     * 显示支付定金
     */
    internal fun showPayEarnestDialog(order: OrderButtonExtra, activity: BaseActivity) {
        //见证宝支付需要开通见证宝
        if (order.data_order_payment_method == CarCreateType.JZB_SOURCE.id &&
            AppHolder.user?.data_is_open_gs_jzb != "1" &&
            AppHolder.user?.data_is_open_gr_jzb != "1"
        ) {
            // This is the same witness-bank gate as confirmOrder, checked before the pay dialog
            // opens.
            if (AppHolder.user?.data_dealer_type == "DEALER_CONTACT") {
                ToastUtils.showShort("请联系主账号开通见证宝")
            } else {
                activity.startActivity<JzbInfoActivity>()
            }
            return
        }
        // The dialog shows the buyer earnest and logistics fees, and the chosen pay type is sent
        // with the order number as a ReqJzbPayEarnest.
        val dialog = OrderJzbPayDialog(
            order.data_buyer_pay_earnest,
            order.data_logistics_fees,
            { payType -> payEarnest(ReqJzbPayEarnest(order.data_out_trade_no, payType), activity) }
        )
        // The fragment tag "pay_earnest" is separate from the "pay" tag used by the supervision
        // dialog.
        dialog.show(activity.supportFragmentManager, "pay_earnest")
    }

    /**
     * 定金支付
     */
    internal fun payEarnest(req: ReqJzbPayEarnest, activity: BaseActivity) {
        // The result body is read as Any and not used; only success or failure matters here.
        ApiOrder.orderJzbPayEarnest(req)
            .parseHttp<Any>()
            .toMain()
            .doOnSubscribe { activity.showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe({
                activity.dismissLoadingDialog()
                // Only a "JZB" pay type counts as finished at this point, so it toasts and posts
                // EventOrderInfo. Other pay types just close the loading dialog.
                if (req.payType == "JZB") {
                    ToastUtils.showShort("支付成功")
                    MxGlobal.bus.post(EventOrderInfo())
                }
            }, {
                // On failure the loading dialog is closed first, and then the throwable's message
                // is shown as a toast.
                activity.dismissLoadingDialog()
                ToastUtils.showShort(it.message)
            })
    }

    /**
     * 微信支付奖励
     */
    private fun payAwardWx(id: String, activity: BaseActivity) {
        AwardPriceDialog { }
            .show(activity.supportFragmentManager, "award")
    }

    /**
     * 支付监管费
     */
    internal fun paySupervisionFee(type: String, orderId: String, activity: BaseActivity) {
        // Only the exact string "ALIPAY" goes the Alipay way. Every other type, including "WX" or
        // an empty string, takes the WeChat branch below.
        if (type == "ALIPAY") {
            //支付宝订单
            val req = mapOf(
                "payType" to type,
                "outTradeNo" to orderId
            )
            // The Alipay answer holds the signed order info; success hands it to PayUtil with this
            // object as the pay callback.
            ApiOrder.paySupervisionAli(req)
                .parseHttp<aliPayBean>()
                .toMain()
                .doOnSubscribe {
                    // The loading dialog opens on subscribe, and both the success and error
                    // handlers close it, so it never stays on screen after the call ends.
                    activity.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe({
                    activity.dismissLoadingDialog()
                    // The callback passed is Order2Manager itself, so the outcome comes back
                    // through onPaySuccess, onPayError or onPayCancel.
                    PayUtil.aliPay(activity, it.data_order_info, Order2Manager)
                }, {
                    activity.dismissLoadingDialog()
                    ToastUtils.showShort(it.message)
                })
        } else {
            //微信订单
            val req = mapOf(
                "payType" to type,
                "outTradeNo" to orderId,
                "spbillCreateIp" to NetworkUtils.getIPAddress(true)
            )
            // The WeChat request also carries the device IP from NetworkUtils.getIPAddress(true),
            // where true asks for an IPv4 address.
            ApiOrder.paySupervisionWx(req)
                .parseHttp<WeiXInPayBean>()
                .map {
                    // 由服务端返回的预支付信息构造微信支付请求
                    PayReq().apply {
                        // Each PayReq field is copied one to one from the server's prepay answer.
                        // The map runs before toMain, so it is not forced onto the main thread.
                        appId = it.appid
                        partnerId = it.partnerid
                        prepayId = it.prepayid
                        packageValue = it.packageValue
                        nonceStr = it.noncestr
                        timeStamp = it.timestamp
                        sign = it.sign
                    }
                }
                .toMain()
                .doOnSubscribe {
                    // AutoDispose ties this subscription to the activity's scope, so neither
                    // handler runs once that scope has ended.
                    activity.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe({
                    // Success closes the loading dialog and starts the WeChat payment; its result
                    // comes back through this object's pay callbacks.
                    activity.dismissLoadingDialog()
                    // Here it is the PayReq built above that is passed on, together with
                    // Order2Manager as the callback.
                    PayUtil.wxPay(activity, it, Order2Manager)
                }, {
                    activity.dismissLoadingDialog()
                    ToastUtils.showShort(it.message)
                })
        }

    }

    /**
     * 显示团购价格
     */
    internal fun showGroupBuyingPrice(context: Context, order: OrderButtonExtra) {
        // When the context is not a BaseActivity, nothing is shown and no request is made.
        if (context is BaseActivity) {
            context.showTipDialog(
                "确定显示价格?\n确定后，买方可以看到团购价格！",
                onOk = { context.sendOrderAction(ApiGroup.showGroupBuyingPrice(ReqOrderId(order.data_out_trade_no)), "价格已显示") }
            )
        }
    }

    /**
     * 买方申请退回订金
     */
    internal fun buyerAskRefundEarnest(context: Context, order: OrderButtonExtra) {
        // Confirming sends the request through BuyerAskRefundEarnestAction.
        if (context is BaseActivity) {
            // onOk gets an action object instead of a lambda, but the flow is the same: the
            // request is sent only after the user confirms.
            context.showTipDialog(
                "是否申请退回订金?",
                onOk = BuyerAskRefundEarnestAction(order, context)
            )
        }
    }

    /**
     * 卖家确认放车
     */
    internal fun saleExportCar(context: Context, order: OrderButtonExtra) {
        // Confirmation prompt before releasing the car; confirming sends the request.
        if (context is BaseActivity) {
            // The success text is handed to sendOrderAction together with the request built from
            // the order number.
            context.showTipDialog(
                "是否确认放车?",
                onOk = { context.sendOrderAction(ApiOrder.salesExportCar(ReqOrderId(order.data_out_trade_no)), "已确认放车") }
            )
        }
    }

    /**
     * 买家确认收车
     */
    internal fun buyerImportCar(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Buyer-side counterpart of operatorImportCar: same prompt text, different endpoint
            // and success message.
            context.showTipDialog(
                "是否确认收车?",
                onOk = { context.sendOrderAction(ApiOrder.buyerImportCar(ReqOrderId(order.data_out_trade_no)), "已确认收车") }
            )
        }
    }

    /**
     * 买家确认手续
     */
    internal fun buyerConfirmFormalities(context: Context, order: OrderButtonExtra) {
        // The prompt asks whether the paperwork was received; confirming sends the request.
        if (context is BaseActivity) {
            // As with the other prompts, cancelling the dialog sends nothing.
            context.showTipDialog(
                "是否确认收到手续?",
                onOk = { context.sendOrderAction(ApiOrder.buyerConfirmFormalities(ReqOrderId(order.data_out_trade_no)), "已确认收到手续") }
            )
        }
    }

    /**
     * 卖家申请解冻余款
     */
    internal fun salesAskUnfrozenBalance(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // There is no confirmation step: the request goes out as soon as the button is
            // clicked. parseIgnoreResult drops the body, so only success or failure is used.
            ApiOrder.salesAskUnfrozenBalance(ReqOrderId(order.data_out_trade_no))
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe { context.showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(context.scopeProvider))
                .subscribe({
                    // On success the loading dialog is closed, a toast is shown, and
                    // EventOrderInfo is posted so that subscribers can refresh the order.
                    context.dismissLoadingDialog()
                    ToastUtils.showShort("申请成功")
                    // The event is posted only on success; the error path shows the message and
                    // posts nothing.
                    MxGlobal.bus.post(EventOrderInfo())
                }, {
                    context.dismissLoadingDialog()
                    ToastUtils.showShort(it.message)
                })
        }
    }

    /**
     * 卖家申请解冻款项
     */
    internal fun salesAskUnfrozen(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Same flow as salesAskUnfrozenBalance, with a different endpoint.
            ApiOrder.salesAskUnfrozen(ReqOrderId(order.data_out_trade_no))
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe { context.showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(context.scopeProvider))
                .subscribe({
                    context.dismissLoadingDialog()
                    ToastUtils.showShort("申请成功")
                    MxGlobal.bus.post(EventOrderInfo())
                }, {
                    context.dismissLoadingDialog()
                    ToastUtils.showShort(it.message)
                })
        }
    }

    /**
     * 卖家申请运回车辆
     */
    internal fun salesAskSendBack(context: Context, order: OrderButtonExtra) {
        // Seller send-back request prompt; confirming sends the request.
        if (context is BaseActivity) {
            // Confirming sends salesAskSendBack with the order number; cancelling sends nothing.
            context.showTipDialog(
                "是否申请运回车辆?",
                onOk = { context.sendOrderAction(ApiOrder.salesAskSendBack(ReqOrderId(order.data_out_trade_no)), "已申请运回车辆") }
            )
        }
    }

    /**
     * 卖家确认收到运回车辆
     */
    internal fun salesConfirmImportBackCar(context: Context, order: OrderButtonExtra) {
        // Seller confirms the returned car; confirming sends the request.
        if (context is BaseActivity) {
            // The seller confirms here that the returned car arrived, and the request is sent only
            // on OK.
            context.showTipDialog(
                "是否收到运回车辆?",
                onOk = { context.sendOrderAction(ApiOrder.salesConfirmImportBackCar(ReqOrderId(order.data_out_trade_no)), "已确认收到运回车辆") }
            )
        }
    }

    /**
     * 取消订单
     */
    internal fun cancelOrder(
        context: Context,
        order: OrderButtonExtra
    ) {
        // Cancellation is confirmed in a dialog first; confirming sends the request.
        if (context is BaseActivity) {
            // cancelOrder takes a map keyed "outTradeNo" and its result goes through
            // singleOrError, which fails when the stream ends with no item or emits more than one.
            context.showTipDialog(
                "确定取消订单吗?",
                onOk = { context.sendOrderAction(ApiOrder.cancelOrder(mapOf("outTradeNo" to order.data_out_trade_no)).singleOrError(), "订单已取消") }
            )
        }
    }

    /**
     * 运营商收车
     */
    internal fun operatorImportCar(context: Context, order: OrderButtonExtra) {
        // The prompt text matches buyerImportCar, but this calls the operator endpoint.
        if (context is BaseActivity) {
            context.showTipDialog(
                "是否确认收车?",
                onOk = { context.sendOrderAction(ApiOrder.operatorImportCar(ReqOrderId(order.data_out_trade_no)), "已确认收车") }
            )
        }
    }

    /**
     * 运营商交车
     */
    internal fun operatorExportCar(context: Context, order: OrderButtonExtra) {
        // Operator hand-over uses the same prompt-then-send pattern and needs a BaseActivity
        // context.
        if (context is BaseActivity) {
            context.showTipDialog(
                "是否确认交车?",
                onOk = { context.sendOrderAction(ApiOrder.operatorExportCar(ReqOrderId(order.data_out_trade_no)), "已确认交车") }
            )
        }
    }

    /**
     * 运营商确认运回车辆
     */
    internal fun operatorConfirmSendBack(
        context: Context,
        order: OrderButtonExtra
    ) {
        // The request is sent only after confirmation and only from a BaseActivity context; any
        // other context does nothing.
        if (context is BaseActivity) {
            context.showTipDialog(
                "是否确认运回车辆?",
                onOk = { context.sendOrderAction(ApiOrder.operatorConfirmSendBack(ReqOrderId(order.data_out_trade_no)), "已确认车辆运回") }
            )
        }
    }
}
