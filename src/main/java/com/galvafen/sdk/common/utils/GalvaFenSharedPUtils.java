/*
 * Reads values from one private preferences file named galvafen_sdk, which is looked up by name on
 * each call.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences.
 */
public class GalvaFenSharedPUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("galvafen_sdk", Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static String getString(Context context, String key, String def) {
        // Returns def when the key is absent.
        return prefs(context).getString(key, def);
    }
}
