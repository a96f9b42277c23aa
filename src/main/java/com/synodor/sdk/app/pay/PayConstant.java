/*
 * Integer pay-state codes 1 to 3: start, failure and close-wait.
 */
package com.synodor.sdk.app.pay;

/**
 * 描述：支付常量
 */
public class PayConstant {
    public static final int PAY_STATE_START = 1;
    public static final int PAY_STATE_FAILE = 2;
    public static final int PAY_STATE_CLOSE_WAIT = 3;
}
