package com.galvafen.sdk;

/**
 * Results the SDK hands back to the game; code 1 means success unless a method says otherwise.
 */
public interface IGalvaFenSDKCallBack {

    void onInitResult(int code, String message);

    void onLoginResult(int code, String message, String uid, String token, boolean isRegister);

    void onUserAuthResult(int code);

    /** code is the raw pay result code (100009 success, 1000010 failed, 1000011 pending, 1000012 cancelled). */
    void onPayResult(int code, String message);

    void onLogoutResult(int code, String message);

    void onServerListResult(int code, String message, String jsonStr);

    void onExitResult(int code);
}
