// Stand-in for the GuoPan channel SDK (com.flamingo.sdk.access), only the members GuoPanSDK calls.
package com.flamingo.sdk.access;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the one API instance; setNextPayResult lets a test choose the next buy's result.
 */
public class GPApiFactory {

    /** Every player info uploaded, oldest first. */
    public static final List<GPSDKPlayerInfo> uploadedPlayerInfos = new ArrayList<>();

    /** The payment the last buy received. */
    public static GPSDKGamePayment lastPayment;

    private static final GPApi API = new GPApi();

    public static IGPApi getGPApi() {
        return API;
    }

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(API);
    }

    /** The next buy answers code instead of 1 (not paid); later buys answer 1 again. */
    public static void setNextPayResult(int code) {
        API.nextPayResult = code;
    }
}
