/*
 * Stand-in for the maker's payment library (com.mxit.mxpay): how PayUtil reports a payment.
 * A Java interface, so implementers may take its parameters as nullable or not.
 */
package com.mxit.mxpay;

public interface PayResultCallBack {
    void onPaySuccess(PayType type);

    void onPayError(PayType type, String errorCode, String errorStr);

    void onPayDealing(PayType type);

    void onPayCancel(PayType type);
}
