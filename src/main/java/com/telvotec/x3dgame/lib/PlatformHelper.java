/*
 * Static bridge between the game scripts and a channel SDK object. init stores an IQdSDKAbstract,
 * and the open*, setUserInfo, statistic and lifecycle methods forward to it, so each of those
 * needs init to have run first. Results go the other way: loginResult and relogin look up the
 * script function registered for their event through SetLuaCallback and send the text to it
 * through PlatformInterfaceManager. The uid from the last login result and the role name from the
 * last setUserInfo are kept in static fields and passed into later pay and user-info calls.
 */
package com.telvotec.x3dgame.lib;

import android.content.Intent;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏壳调用平台 SDK 的静态入口，转给 init 交进来的渠道桥
 */
public class PlatformHelper {

    private static final String TAG = "PlatformHelper";
    private static IQdSDKAbstract sdk;
    // 脚本事件 -> 接收它的脚本函数
    private static final Map<String, String> luaCallbacks = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Empty until loginResult sees a "uid" key or setUserInfo runs; volatile, so a value written
     * on one thread is seen by a pay call made on another.
     */
    private static volatile String uid = "";
    private static volatile String roleName = "";

    public static void init(IQdSDKAbstract bridge) {
        sdk = bridge;
    }

    public static void SetLuaCallback(String event, String function) {
        luaCallbacks.put(event, function);
    }

    private static void callLua(String event, String text) {
        String function = luaCallbacks.get(event);
        // An event with no registered function is logged and dropped, so relogin before
        // SetLuaCallback("relogin", ...) has no visible effect.
        if (function == null) {
            LogHelper.e(TAG, "no script function set for " + event);
            return;
        }
        PlatformInterfaceManager.Instance().CallScriptFunc(function, text);
    }

    /** 参数为 键, 值, 键, 值 ...，合成一个 JSON 对象发给脚本 */
    public static void loginResult(String... keyValuePairs) {
        JSONObject json = new JSONObject();
        try {
            // Walks the pairs two at a time, and a trailing key with no value is ignored: ("uid",
            // "42", "sex") gives {"uid":"42"} and sets uid to "42".
            for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
                json.put(keyValuePairs[i], keyValuePairs[i + 1]);
                if ("uid".equals(keyValuePairs[i])) {
                    uid = keyValuePairs[i + 1];
                }
            }
        } catch (JSONException e) {
            LogHelper.e(TAG, "loginResult: " + e);
        }
        // The object is still sent after a JSONException, holding the pairs put before it.
        callLua("loginResult", json.toString());
    }

    public static void relogin() {
        callLua("relogin", "");
    }

    public static void openLogin() {
        sdk._QdopenLogin();
    }

    public static void openYYBLogin(int iType) {
        sdk._QdopenYYBLogin(iType);
    }

    public static void openUserPanel() {
        sdk._QdopenUserPanel();
    }

    public static void logout(String channelId) {
        sdk._Qdlogout(channelId);
    }

    public static void openPay(String orderId, int price, int count, int productType, int productId, int zoneId,
            String serverName, String goodsId, String goodsName, String roleId, float priceInYuan, String nameToArea,
            String extraDataJsonStr, String gameType, String glottery, String glottery_type) {
        String ip = Unity3DHelper.getLocalIpAddress();
        // roleId must be a decimal int, or Integer.parseInt throws NumberFormatException before
        // the SDK is reached; uid and roleName come from the static fields, not from the
        // arguments.
        sdk._QdopenPay(String.valueOf(productId), count, (int) priceInYuan, productType, zoneId, Integer.parseInt(roleId),
                orderId, uid, serverName, goodsName, priceInYuan, roleName, extraDataJsonStr, ip, "", ip);
    }

    /** extraJson 为 "创建时间_升级时间_战力" */
    public static void setUserInfo(int ServerId, int Level, int RoleId, String RoleName, String extraJson,
            String ServerName, String zoneid, int iYueChangeTag, String remainMoney) {
        roleName = RoleName;
        sdk._QdsetUserInfo(iYueChangeTag, ServerId, RoleId, zoneid, uid, ServerName, RoleName, Level, extraJson);
    }

    public static void sendSDKStatistic(int type, String statisticText) {
        sdk._QdCallSdkFuncFromLua("sendSDKStatistic", String.valueOf(type), statisticText);
    }

    public static void DoResUpdate(String text) {
        sdk._QdCallSdkFuncFromLua("DoResUpdate", text, "");
    }

    public static boolean isSdkExit() {
        return sdk._QdisSdkQuit();
    }

    public static void doSdkQuit(Runnable callback) {
        sdk._QddoSdkQuit(callback);
    }

    public static String getChannelId() {
        // Read from the asset config through CoreInnerSDK's context rather than from the bridge,
        // so it does not use the object set by init.
        return DeviceUtils.App.AssetPropConfig.CHANNEL_ID(CoreInnerSDK.getInstance().getContext());
    }

    public static void onStart() {
        sdk._QdonStart();
    }

    public static void onRestart() {
        sdk._QdonRestart();
    }

    public static void onResume() {
        sdk._QdonResume();
    }

    public static void onPause() {
        sdk._QdonPause();
    }

    public static void onStop() {
        sdk._QdonStop();
    }

    public static void onDestory() {
        sdk._QdonDestory();
    }

    public static void onNewIntent(Intent intent) {
        sdk._QdonNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk._QdonActivityResult(requestCode, resultCode, data);
    }
}
