/*
 * Writes debug messages to logcat under the fixed tag GalvaFenSDK.
 */
package com.galvafen.sdk.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "GalvaFenSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
