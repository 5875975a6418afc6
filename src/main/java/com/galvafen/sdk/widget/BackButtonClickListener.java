/*
 * Handles the title bar's back button. It reads builder.webView and builder.dialog at click time,
 * not at construction, so both must be set by then. The page history is used up before the cancel
 * question appears.
 */
package com.galvafen.sdk.widget;

import android.view.View;

/**
 * 标题栏返回按钮：网页能后退就后退，否则询问是否取消支付
 */
class BackButtonClickListener implements View.OnClickListener {
    private final H5RootViewDialog.H5DialogBuilder builder;

    BackButtonClickListener(H5RootViewDialog.H5DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder.webView.canGoBack()) {
            builder.webView.goBack();
        } else {
            builder.dialog.showCancelPayDialog();
        }
    }
}
