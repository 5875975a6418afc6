/*
 * Shows the splash layout, then after one second opens the app's launch activity and finishes
 * itself, so back does not return to the splash.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

/**
 * Shown when the game restarts: the splash, then the app's launcher.
 */
public class GalvaFenSplashActivity extends Activity {

    private static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name. If layout_splash is missing, the id is 0 and
        // setContentView throws.
        setContentView(GalvaFenResourceUtils.getLayout(this, "layout_splash"));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
