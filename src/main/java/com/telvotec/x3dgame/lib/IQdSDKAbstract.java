/*
 * Abstract contract with no state and no default bodies. Every method is abstract, so a concrete
 * bridge must implement all of them. The lifecycle-shaped methods take the same arguments as the
 * matching Activity callbacks, so an activity can pass its own arguments through unchanged.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道桥的抽象：PlatformHelper 把游戏壳的调用转到这些方法
 */
public abstract class IQdSDKAbstract {

    public abstract void _Qdinit(Activity context);

    public abstract void _QdopenLogin();

    public abstract void _QdopenYYBLogin(int nSceneFlag);

    public abstract void _QdopenUserPanel();

    /**
     * Arguments are positional and many share a type, so implementations and callers must agree on
     * the exact order. Swapping serverId and id, both int, would not be caught by type checking.
     */
    public abstract void _QdopenPay(String itemId, int cost, int moneyYuan, int qid, int serverId, int id, String cporderid,
            String username, String sname, String extension, float payCount, String role_name, String ext2, String cip,
            String callbackUrl, String ip);

    public abstract void _QdsetUserInfo(int dataType, int serverId, int roleId, String secondServerId, String userId,
            String serverZoneName, String roleName, int roleLevel, String extraDataStr);

    public abstract void _Qdlogout(String extension);

    public abstract void _Qdexit();

    public abstract boolean _QdisSdkQuit();

    /**
     * Takes a Runnable, so the implementation decides when, or whether, the caller's follow-up
     * runs.
     */
    public abstract void _QddoSdkQuit(Runnable runnable);

    public abstract void _QdshowDialog(String title, String content);

    public abstract void _QdCallSdkFuncFromLua(String funcName, String p1, String p2);

    public abstract void _QdonStart();

    public abstract void _QdonRestart();

    public abstract void _QdonResume();

    public abstract void _QdonPause();

    public abstract void _QdonStop();

    public abstract void _QdonDestory();

    public abstract void _QdonNewIntent(Intent intent);

    public abstract void _QdonActivityResult(int requestCode, int resultCode, Intent data);
}
