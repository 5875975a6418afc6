/*
 * Routes the game's calls into the SDK singletons: init hands everything to CoreInnerSDK, and
 * account calls are gated on the user plugin's isSupportMethod answer. Pay goes straight to
 * GuoPanSDK, and each lifecycle call loops over CoreInnerSDK's listener list. Results reach the
 * game only through the callback given to init. Account calls and getCurrFlag need init to have
 * run, because the user plugin and the activity are set there.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.model.GalvaFenUserAdapter;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.p.GuoPanSDK;

import org.json.JSONObject;

/**
 * The game's entry to the SDK. Account calls go to the channel's user plugin when it supports
 * them, pay goes to GuoPanSDK, and lifecycle calls reach every registered IActivityCallback.
 */
public class GalvaFenGameSDK {

    private static GalvaFenGameSDK instance;

    public static GalvaFenGameSDK getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameSDK();
        }
        return instance;
    }

    public void init(Activity activity, GalvaFenGameConfig config, IGalvaFenSDKCallBack callback) {
        CoreInnerSDK.getInstance().init(activity, config, callback);
    }

    public void login() {
        // With the base adapter, whose isSupportMethod is always false, this call and the three
        // below are silent no-ops.
        if (supports("login")) user().login();
    }

    public void logout() {
        if (supports("logout")) user().logout();
    }

    public void exit() {
        if (supports("exit")) user().exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        if (supports("submitExtraData")) user().submitExtraData(extraData);
    }

    public void pay(PayParams params) {
        // Pay skips the support check and goes to GuoPanSDK directly.
        GuoPanSDK.getInstance().pay(params);
    }

    /** The channel id of the asset config. */
    public String getCurrFlag() {
        // Reads CHANNEL_ID from the asset properties, and gives null when the key is absent.
        return DeviceUtils.App.AssetPropConfig.CHANNEL_ID(CoreInnerSDK.getInstance().getContext());
    }

    /** The device params as JSON text. */
    public String getClientInfo() {
        // Wraps the DeviceParams instance in a JSONObject, so the text holds whatever the
        // collectors have stored so far.
        return new JSONObject(DeviceParams.getInstance()).toString();
    }

    public void onStart() {
        // Each forward runs in registration order. A listener that throws stops the loop for those
        // registered after it.
        for (IActivityCallback l : listeners()) l.onStart();
    }

    public void onRestart() {
        for (IActivityCallback l : listeners()) l.onRestart();
    }

    public void onResume() {
        for (IActivityCallback l : listeners()) l.onResume();
    }

    public void onPause() {
        for (IActivityCallback l : listeners()) l.onPause();
    }

    public void onStop() {
        for (IActivityCallback l : listeners()) l.onStop();
    }

    public void onDestroy() {
        for (IActivityCallback l : listeners()) l.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback l : listeners()) l.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback l : listeners()) l.onActivityResult(requestCode, resultCode, data);
    }

    private GalvaFenUserAdapter user() {
        return CoreInnerSDK.getInstance().getUserPlugin();
    }

    private boolean supports(String method) {
        return user().isSupportMethod(method);
    }

    private Iterable<IActivityCallback> listeners() {
        return CoreInnerSDK.getInstance().getListeners();
    }
}
