/*
 * For the load-error question: dismisses it, then reports WHAT_PAY_CANCEL through builder.dialog,
 * which is read at click time rather than when the listener is made.
 */
package com.galvafen.sdk.widget;

import android.content.DialogInterface;

/**
 * 页面加载出错后“取消支付”：以取消结果结束支付窗口
 */
class ErrorCancelPayClickListener implements DialogInterface.OnClickListener {
    private final H5RootViewDialog.H5DialogBuilder builder;

    ErrorCancelPayClickListener(H5RootViewDialog.H5DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface question, int which) {
        question.dismiss();
        builder.dialog.dispatchCallback("WHAT_PAY_CANCEL", "支付取消");
    }
}
