package com.galvafen.sdk.widget;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The H5 pay window, built as a caller does; pay pages talk to it through galvafen://pay links. */
@RunWith(RobolectricTestRunner.class)
public class H5RootViewDialogTest {
    private static final String URL = "https://pay.example.com/order";
    private final List<String> got = new ArrayList<>();
    private Activity activity;
    private H5RootViewDialog dialog;
    private H5RootViewDialog.H5DialogBuilder b;

    /**
     * Clears got first because payResultsReachTheListenerAndCloseTheWindow calls this once per
     * case; the final assertion confirms that showing the dialog loaded the builder's URL into its
     * WebView.
     */
    private void open() {
        got.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        b = new H5RootViewDialog.H5DialogBuilder(activity).setUrl(URL);
        b.setListener((what, msg) -> got.add(what + " " + msg));
        dialog = b.create();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(URL, shadowOf(b.webView).getLastLoadedUrl());
    }

    /**
     * Hands the client the same link a pay page would navigate to, with what and where as query
     * parameters, and returns whether the client took over the load.
     */
    private boolean go(String what, String where) {
        WebView w = b.webView;
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "galvafen://pay?what=" + what + "&where=" + where);
    }

    /**
     * Idling the main looper lets the click's posted work run, so the prompt is checked as
     * dismissed only after it has had the chance to close.
     */
    private void click(int which, String text) {
        AlertDialog q = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(q.isShowing());
        assertEquals(text, q.getButton(which).getText().toString());
        q.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(q.isShowing());
    }

    @Test
    public void payResultsReachTheListenerAndCloseTheWindow() {
        String[][] cases = {{"WHAT_PAY_SUCCESS", "支付成功"}, {"WHAT_PAY_FAIL", "支付失败"}, {"WHAT_PAY_WAIT", "支付结果等待中"}};
        for (String[] c : cases) {
            open();
            // A result whose where is not WHERE_PAY is still swallowed by the client, but it
            // reaches no listener and leaves the window open.
            assertTrue(go(c[0], "WHERE_OTHER"));
            assertTrue(got.isEmpty());
            assertTrue(dialog.isShowing());
            assertTrue(go(c[0], "WHERE_PAY"));
            assertEquals(List.of(c[0] + " " + c[1]), got);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void cancelAndBackKeyAskBeforeCancelling() {
        open();
        // A cancel link does not report right away; it raises a confirm prompt, and the negative
        // button ("continue paying") keeps the payment open.
        go("WHAT_PAY_CANCEL", "WHERE_PAY");
        click(BUTTON_NEGATIVE, "继续支付");
        // The dialog consumes both halves of the back key; instead of closing, it raises the same
        // confirm prompt that the next click answers with "cancel payment".
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(got.isEmpty() && dialog.isShowing());
        click(BUTTON_POSITIVE, "取消支付");
        assertEquals(List.of("WHAT_PAY_CANCEL 支付取消"), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backButtonGoesBackInHistoryElseAsks() {
        open();
        // With history, the nav back button only steps the WebView back and shows no prompt;
        // without history, it asks to cancel just as the back key does.
        shadowOf(b.webView).setCanGoBack(true);
        dialog.findViewById(com.telvotec.x3dgame.R.id.xy_ic_nav_back).performClick();
        assertEquals(1, shadowOf(b.webView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(b.webView).setCanGoBack(false);
        dialog.findViewById(com.telvotec.x3dgame.R.id.xy_ic_nav_back).performClick();
        click(BUTTON_POSITIVE, "取消支付");
        assertEquals(List.of("WHAT_PAY_CANCEL 支付取消"), got);
    }

    @Test
    public void walletLinksGoToTheSystemAndOtherLinksLoadInTheWindow() {
        open();
        WebView w = b.webView;
        for (String url : new String[] {"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?a=1"}) {
            // Wallet schemes are not loaded in the WebView; each goes to the system as an
            // ACTION_VIEW intent carrying the exact link.
            assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
            Intent i = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(url, i.getDataString());
        }
        String next = "https://pay.example.com/next";
        // An ordinary https link is also overridden, but it is loaded by the dialog's own WebView,
        // which stays open.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, next));
        assertEquals(next, shadowOf(w).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loadErrorAsksToRefreshOrCancel() {
        open();
        WebView w = b.webView;
        String page = "https://pay.example.com/cashier";
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "fail", "galvafen://pay?what=X");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "fail", page);
        // "Refresh page" reloads the failed URL rather than the first one and keeps the window up;
        // a second failure then offers the cancel path.
        click(BUTTON_NEGATIVE, "刷新页面");
        assertEquals(page, shadowOf(w).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "fail", page);
        click(BUTTON_POSITIVE, "取消支付");
        assertEquals(List.of("WHAT_PAY_CANCEL 支付取消"), got);
        assertFalse(dialog.isShowing());
    }
}
