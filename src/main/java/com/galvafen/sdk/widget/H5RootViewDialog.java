package com.galvafen.sdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageButton;

import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

/**
 * 支付窗口
 *
 */
public class H5RootViewDialog extends Dialog {

    /**
     * Set by the builder. dismiss() detaches and destroys it, so a dismissed dialog has no usable
     * page.
     */
    private SafeWebView webView;
    private static final String logTag = "HTML5RootViewDialog";
    private Activity activity;
    private ImageButton backButton;
    private H5RootViewListener listener;
    //取消支付
    private AlertDialog.Builder cancelPayDialogBuilder;

    /**
     * Created on the first show() and reused afterwards. The page's loading callbacks show and
     * hide it.
     */
    private ProgressDialog loadingDialog;

    /**
     * The early return keeps a single spinner across repeated show() calls.
     */
    private void initLoadingDialog() {
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle("加载中请稍候...");
    }


    /**
     * Anything whose where is not "WHERE_PAY", including a missing value left as "", is only
     * logged. The first switch maps the what string to a code and the second runs its effect. For
     * example, what=WHAT_PAY_FAIL gives 4, so the listener gets ("WHAT_PAY_FAIL", "支付失败") and the
     * dialog closes. An unknown what stays at -1, and -1 and 9 fall to the default branch and do
     * nothing.
     */
    private void handlePageCallback(final String what, final String where) {
        if (!"WHERE_PAY".equals(where)) {
            Log.d(logTag, "Unknown page callback");
            return;
        }
        int action = -1;
        switch (what) {
            case "WHAT_LOADING_SHOW":
                action = 0;
                break;

            case "WHAT_LOADING_DISMISS":
                action = 1;
                break;

            case "WHAT_PAY_CANCEL":
                action = 2;
                break;

            case "WHAT_PAY_SUCCESS":
                action = 3;
                break;

            case "WHAT_PAY_FAIL":
                action = 4;
                break;
            case "WHAT_PAY_WAIT":
                action = 5;
                break;
            case "WHAT_KEY_BACK":
                action = 6;
                break;
            case "WHAT_ENABLE_BACK":
                action = 7;
                break;
            case "WHAT_DISABLE_BACK":
                action = 8;
                break;
            case "WHAT_REFERER":
                action = 9;
                break;
            default:
                break;
        }

        switch (action) {
            default:
                break;
            case 0:
                // There is no null check here, so this relies on show() having built the spinner.
                loadingDialog.show();
                break;

            case 1:
                loadingDialog.dismiss();
                break;

            case 2:
                // A cancel from the page and a back key from the page (case 6) both open the same
                // confirmation prompt instead of closing at once.
                showCancelPayDialog();
                break;

            case 3:
                dispatchCallback("WHAT_PAY_SUCCESS", "支付成功");
                break;

            case 4:
                dispatchCallback("WHAT_PAY_FAIL", "支付失败");
                break;
            case 5:
                dispatchCallback("WHAT_PAY_WAIT", "支付结果等待中");
                break;
            case 6:
                showCancelPayDialog();
                break;
            case 7:
                backButton.setVisibility(View.VISIBLE);
                break;
            case 8:
                // Hiding the back button also clears a visible spinner, so the page is not left
                // covered.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                backButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Static, so it is shared by every dialog. H5WebViewClient sends it as the Referer header and
     * then replaces it with the URL it is loading. It starts empty.
     */
    public static String referer = "";

    /**
     * 过滤URL
     *
     * @param url
     */
    boolean filterUrl(String url) {
        //如果是scheme，在这里通过handlePageCallback进行相关的支付操作
        LogUtils.d("filterURLByJS#" + url);
        Uri data = Uri.parse(url);
        String scheme = data.getScheme();

        if ("galvafen".equals(scheme)) {
            String host = data.getAuthority();
            if ("pay".equals(host)) {
                String what = "";
                String where = "";
                // A parameter that is absent keeps its "" default, and for a repeated name the
                // last match wins.
                for (String query : data.getQueryParameterNames()) {
                    if (query.equals("what")) {
                        what = data.getQueryParameter(query);
                    }
                    if (query.equals("where")) {
                        where = data.getQueryParameter(query);
                    }
                }
                handlePageCallback(what, where);
            }
            return true;
        } else if ("weixin".equals(scheme) || "alipays".equals(scheme)) {
            // Wallet-app schemes go to the system as ACTION_VIEW. If no app can take them, the
            // exception from startActivity is caught in shouldOverrideUrlLoading.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The builder is configured once and reused, and each call shows a new prompt from it. The
     * prompt can't be dismissed by back or an outside touch, so the user must choose cancel or
     * continue.
     */
    final void showCancelPayDialog() {
        if (cancelPayDialogBuilder == null) {
            cancelPayDialogBuilder = new AlertDialog.Builder(activity);
            cancelPayDialogBuilder.setTitle("提示");
            cancelPayDialogBuilder.setMessage("您的订单尚未支付，是否取消支付");
            cancelPayDialogBuilder.setCancelable(false);
            cancelPayDialogBuilder.setPositiveButton("取消支付", new CancelPayClickListener(this));
            cancelPayDialogBuilder.setNegativeButton("继续支付", new ContinuePayClickListener(this));
        }
        cancelPayDialogBuilder.show();
    }

    /**
     * Throws NullPointerException when no listener is set. Otherwise it reports the result and
     * closes, so every success, failure or wait result ends the payment window.
     */
    final void dispatchCallback(String what, String message) {

        if (listener == null) {

            throw new NullPointerException("onH5RootViewListener is null , please setOnH5RootViewListener before show popup window");
        } else {
            listener.onResult(what, message);
            dismiss();
        }
    }

    void setActivity(Activity activity) {
        this.activity = activity;

    }

    void setBackButton(ImageButton backButton) {
        this.backButton = backButton;
    }


    void setWebView(SafeWebView webView) {
        this.webView = webView;
    }

    void setListener(H5RootViewListener listener) {

        this.listener = listener;
    }

    @Override
    public void show() {
        // The guard stops a second show while visible. The spinner is built before the window
        // appears, and the key listener is installed again on each show.
        if (isShowing()) {
            return;
        }
        initLoadingDialog();
        super.show();
        setOnKeyListener(new DialogKeyListener(this));
    }

    @Override
    public void dismiss() {
        // The web view is removed from its parent before destroy. Any exception is only printed,
        // and finally still closes the dialog.
        try {
            if (webView != null) {
                ViewGroup view = (ViewGroup) webView.getParent();
                if (view != null) {
                    view.removeView(webView);
                }
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.dismiss();
        }
    }


    public H5RootViewDialog(Context context, int theme) {
        // The theme argument is ignored, and the full-screen no-title theme is always used.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(logTag, "onBackPressed");
    }

    /**
     * Usage order is new H5DialogBuilder(activity), setUrl, setListener, then create() and show()
     * on the result.
     */
    public static class H5DialogBuilder {
        private ImageButton backButton;
        SafeWebView webView;
        private Activity activity;

        H5RootViewDialog dialog;
        private View contentView;
        private String url;
        private AlertDialog.Builder errorDialogBuilder;

        public H5DialogBuilder(Activity activity) {
            this.activity = activity;
            this.dialog = new H5RootViewDialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            this.dialog.setActivity(this.activity);
            // The layout and both views are looked up by resource name, so those names must exist
            // in the host app's resources.
            this.contentView = LayoutInflater.from(activity).inflate(GalvaFenResourceUtils.getLayout(activity, "xy_h5_root_view"), null, false);
            this.backButton = contentView.findViewById(GalvaFenResourceUtils.getId(activity, "xy_ic_nav_back"));
            this.webView = contentView.findViewById(GalvaFenResourceUtils.getId(activity, "xy_h5_web_view"));
            this.dialog.setWebView(webView);
            this.dialog.setBackButton(this.backButton);
            this.dialog.setContentView(contentView);
        }


        /**
         * The back button's listener and the web view client both hold this builder, so they can
         * reach the dialog and the error prompt.
         */
        private void setupWebView() {
            backButton.setOnClickListener(new BackButtonClickListener(this));

            webView.loadUrl(url);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.init(activity, false);
            webView.setWebViewClient(new H5WebViewClient(this));
        }


        /**
         * Built once, so the refresh choice stays bound to the URL that failed first, even on
         * later failures.
         */
        final void showErrorDialog(final String url) {
            if (errorDialogBuilder == null) {
                errorDialogBuilder = new AlertDialog.Builder(activity);
                errorDialogBuilder.setTitle("错误提示");
                errorDialogBuilder.setMessage("打开支付失败");
                errorDialogBuilder.setCancelable(false);
                errorDialogBuilder.setPositiveButton("取消支付", new ErrorCancelPayClickListener(this));
                errorDialogBuilder.setNegativeButton("刷新页面", new RefreshPageClickListener(this, url));
            }
            errorDialogBuilder.show();
        }

        final boolean isKitKat() {
            // Matches only releases 4.4.2, 4.4.3 and 4.4.4 exactly, so "4.4" and "4.4.1" return
            // false. On matching releases the client lets the web view load pages itself.
            return "4.4.2".equals(Build.VERSION.RELEASE) || "4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE);
        }

        public H5DialogBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Loads the URL, so setUrl must be called first.
         */
        public H5RootViewDialog create() {
            setupWebView();
            return dialog;
        }


        /**
         * Must be called before the page reports a result, or dispatchCallback throws.
         */
        public void setListener(H5RootViewListener listener) {
            dialog.setListener(listener);
        }


    }
}
