/*
 * Dismisses the clicked question first, then hands WHAT_PAY_CANCEL and its message to the payment
 * dialog's dispatchCallback. That dialog is fixed when the listener is made.
 */
package com.galvafen.sdk.widget;

import android.content.DialogInterface;

/**
 * “取消支付”：以取消结果结束支付窗口
 */
class CancelPayClickListener implements DialogInterface.OnClickListener {
    private final H5RootViewDialog dialog;

    CancelPayClickListener(H5RootViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface question, int which) {
        question.dismiss();
        dialog.dispatchCallback("WHAT_PAY_CANCEL", "支付取消");
    }
}
