/*
 * Puts a full-screen splash view on top of the UnityPlayer when create runs, and takes it off when
 * the scripts call onHideSplash, all through one shared instance.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Lays the splash layout over the Unity view until the scripts hide it.
 */
public class UnitySplashSDK {
    /**
     * Created lazily on first getInstance; the method is synchronized so concurrent first calls
     * share one object.
     */
    private static UnitySplashSDK instance;
    private Activity mActivity;
    private View splashView;

    public static synchronized UnitySplashSDK getInstance() {
        if (instance == null) {
            instance = new UnitySplashSDK();
        }
        return instance;
    }

    /** Called on the UI thread. */
    public void create(Activity activity, UnityPlayer unityPlayer) {
        mActivity = activity;
        // The parent is passed only to resolve layout params; attachToRoot false leaves the adding
        // to the next call, which fills the whole player.
        splashView = LayoutInflater.from(activity)
                .inflate(GalvaFenResourceUtils.getLayout(activity, "layout_splash"), unityPlayer, false);
        unityPlayer.addView(splashView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the splash; later calls do nothing. */
    public void onHideSplash() {
        // Before create the activity is null, so an early hide does nothing.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            // The parent check and nulling the view make repeat calls do nothing.
            if (splashView != null && splashView.getParent() != null) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            splashView = null;
        });
    }
}
