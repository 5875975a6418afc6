package com.galvafen.sdk.widget;

/**
 * 支付窗口结束时的结果回调（what 如 WHAT_PAY_SUCCESS / WHAT_PAY_CANCEL）
 */
public interface H5RootViewListener {
    void onResult(String what, String message);
}
