/*
 * Sends each GET on its own new thread and only logs the response code or the failure. Nothing is
 * returned to the caller, so results cannot reach the scripts.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fire-and-forget GET requests from the scripts.
 */
public class DoNetRequest {
    private static final String TAG = "DoNetRequest";
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /** Runs the GET on a background thread and logs the response code. */
    public static void DoGetRequest(final String url) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // getResponseCode is what actually sends the request and waits for the status. The
                // body is never read, and disconnect in finally releases the connection whether or
                // not the request succeeded.
                LogHelper.d(TAG, "DoGetRequest " + url + " -> " + conn.getResponseCode());
            } catch (Exception e) {
                LogHelper.e(TAG, "DoGetRequest " + url + " failed: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }
}
