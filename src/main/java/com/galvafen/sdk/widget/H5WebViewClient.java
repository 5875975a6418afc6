/*
 * Routes every navigation of the payment web view through the dialog's filterUrl first. URLs it
 * does not consume are loaded by this client with a Referer header from the shared static field,
 * except on the three 4.4.x releases, where the web view loads them itself. Load errors on
 * ordinary pages clear the view and open the builder's retry/cancel prompt.
 */
package com.galvafen.sdk.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvafen.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient
 *
 */
class H5WebViewClient extends WebViewClient {
    final H5RootViewDialog.H5DialogBuilder builder;


    H5WebViewClient(H5RootViewDialog.H5DialogBuilder builder) {
        this.builder = builder;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        LogUtils.d(failingUrl);

        if (!failingUrl.contains("galvafen://pay")) {
            view.removeAllViews();
            builder.showErrorDialog(failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load, and the catch only prints.
        try {
            Log.d("onReceivedSslError", "onReceivedSslError#" + view.getUrl());
            //SSL验证错误时取消加载
            super.onReceivedSslError(view, handler, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        /**
         * 如果是scheme，那么就特殊处理一下。
         */
        try {
            // True means filterUrl already acted on the URL, so nothing is loaded.
            if (builder.dialog.filterUrl(url)) {
                return true;
            }

            LogUtils.d("HTML5RootViewDialog isKitKat :" + builder.isKitKat());

            if (builder.isKitKat()) {
                return false;
            }


            LogUtils.d("HTML5RootViewDialog referer :" + H5RootViewDialog.referer);
            // The header carries the previous URL, and the field then moves to this one. For
            // example, the first jump to A sends Referer "" and stores A, so a later jump to B
            // sends Referer A.
            Map<String, String> header = new HashMap<String, String>();
            header.put("Referer", H5RootViewDialog.referer);
            H5RootViewDialog.referer = url;
            view.loadUrl(url, header);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returns true even after an exception, so the web view never loads that URL by itself
        // here.
        return true;
    }
}
