package com.telvotec.x3dgame.lib;

import android.util.Log;

/**
 * The shell's log: every message goes to logcat under its tag once init has run.
 */
public class LogHelper {

    private static boolean enabled;

    public static void init() {
        enabled = true;
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }
}
