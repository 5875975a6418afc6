/*
 * Dismisses only the clicked question, so the payment window and its loaded page stay as they
 * were.
 */
package com.galvafen.sdk.widget;

import android.content.DialogInterface;

/**
 * “继续支付”：只关掉提问，支付窗口留着
 */
class ContinuePayClickListener implements DialogInterface.OnClickListener {

    ContinuePayClickListener(H5RootViewDialog dialog) {
    }

    @Override
    public void onClick(DialogInterface question, int which) {
        question.dismiss();
    }
}
