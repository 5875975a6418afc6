package com.galvafen.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Channel parameters (APP_ID, APP_KEY, ...) read from assets/galvafen.properties.
 */
public class GalvaFenSDKParams {

    private final Properties props = new Properties();

    public GalvaFenSDKParams(Context context) {
        try (InputStream in = context.getAssets().open("galvafen.properties")) {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("GalvaFenSDKParams", "galvafen.properties not readable: " + e);
        }
    }

    /** The value of key, or null when the file has no such key. */
    public String getString(String key) {
        return props.getProperty(key);
    }
}
