/*
 * WebView subclass that layout inflation builds through its (Context, AttributeSet) constructor.
 * init is the only place it sets a WebChromeClient, so init must be called after inflation for
 * that client to be present.
 */
package com.galvafen.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支付窗口的 WebView（由布局 xy_h5_root_view 创建）
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 支付页面需要的 WebChromeClient（JS 弹窗等）；flag 本窗口不用 */
    void init(Activity activity, boolean flag) {
        setWebChromeClient(new WebChromeClient());
    }
}
