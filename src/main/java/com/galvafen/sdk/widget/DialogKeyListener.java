/*
 * Sends the back key on the payment dialog to the cancel-payment question; other keys return false
 * and get default handling.
 */
package com.galvafen.sdk.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 支付窗口的返回键：询问是否取消支付，并消费该按键
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final H5RootViewDialog dialog;

    DialogKeyListener(H5RootViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Acting on key-up alone asks once per press; true is still returned for key-down so
        // nothing else handles that event.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.showCancelPayDialog();
        }
        return true;
    }
}
