package com.galvafen.sdk;

import android.app.Activity;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.GalvaFenUserAdapter;
import com.galvafen.sdk.p.GuoPanUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game activity, the game's callback, the channel params, the user plugin and the
 * activity listeners, and turns the channel's result codes into callback calls.
 */
public class CoreInnerSDK {

    private static CoreInnerSDK instance;

    private Activity context;
    private GalvaFenGameConfig config;
    private IGalvaFenSDKCallBack callback;
    private GalvaFenSDKParams sdkParams;
    private GalvaFenUserAdapter userPlugin;
    private final List<IActivityCallback> listeners = new ArrayList<>();

    public static CoreInnerSDK getInstance() {
        if (instance == null) {
            instance = new CoreInnerSDK();
        }
        return instance;
    }

    /**
     * The callback must be set before the plugin is created: its constructor starts the channel
     * init, which may report through onResult at once. A new init drops the old listeners, since
     * the plugin registers its own again.
     */
    void init(Activity activity, GalvaFenGameConfig config, IGalvaFenSDKCallBack callback) {
        this.context = activity;
        this.config = config;
        this.callback = callback;
        listeners.clear();
        sdkParams = new GalvaFenSDKParams(activity);
        GalvaFenGameData.getInstance().init(activity, config);
        userPlugin = new GuoPanUser(activity);
    }

    public Activity getContext() {
        return context;
    }

    public GalvaFenSDKParams getSdkParams() {
        return sdkParams;
    }

    GalvaFenUserAdapter getUserPlugin() {
        return userPlugin;
    }

    public void addListener(Class<IActivityCallback> type, IActivityCallback listener) {
        listeners.add(listener);
    }

    List<IActivityCallback> getListeners() {
        return listeners;
    }

    /**
     * Channel result codes: 100001/100002 init ok/failed, 100003 login ok (msg is JSON with uin
     * and token), 100004 login failed, 100009/1000010/1000011/1000012 pay, 1000016 logout, -1 exit.
     * Other codes are ignored.
     */
    public void onResult(int code, String msg) {
        switch (code) {
            case 100001:
            case 100002:
                callback.onInitResult(code == 100001 ? 1 : 0, msg);
                break;
            case 100003:
                try {
                    JSONObject json = new JSONObject(msg);
                    callback.onLoginResult(1, msg, json.getString("uin"), json.getString("token"), false);
                } catch (JSONException e) {
                    callback.onLoginResult(0, msg, null, null, false);
                }
                break;
            case 100004:
                callback.onLoginResult(0, msg, null, null, false);
                break;
            case 100009:
            case 1000010:
            case 1000011:
            case 1000012:
                callback.onPayResult(code, msg);
                break;
            case 1000016:
                callback.onLogoutResult(1, msg);
                break;
            case -1:
                callback.onExitResult(1);
                break;
            default:
                break;
        }
    }
}
