/*
 * Dismisses the load-error question and loads the URL captured at construction into
 * builder.webView, so the retry uses the stored failing address, not the WebView's current one.
 */
package com.galvafen.sdk.widget;

import android.content.DialogInterface;

/**
 * 页面加载出错后“刷新页面”：重新加载出错的页面
 */
class RefreshPageClickListener implements DialogInterface.OnClickListener {
    private final H5RootViewDialog.H5DialogBuilder builder;
    private final String url;

    RefreshPageClickListener(H5RootViewDialog.H5DialogBuilder builder, String url) {
        this.builder = builder;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface question, int which) {
        question.dismiss();
        builder.webView.loadUrl(url);
    }
}
