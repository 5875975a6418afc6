/*
 * Registry of PlatformInterface functions by name, plus the outgoing path to the scripts.
 * CallPlatformFunc runs a registered function, and CallScriptFunc sends a message to a method on
 * the Unity object GameMain.
 */
package com.telvotec.x3dgame.lib;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字登记和调用平台函数；向脚本对象 GameMain 发消息
 */
public class PlatformInterfaceManager {

    private static final String TAG = "PlatformInterfaceManager";
    private static final PlatformInterfaceManager instance = new PlatformInterfaceManager();
    private final Map<String, PlatformInterface> funcs = new HashMap<>();

    public static PlatformInterfaceManager Instance() {
        return instance;
    }

    public void RegistPlatformFunc(String name, PlatformInterface func) {
        // A name registered again replaces the earlier function.
        funcs.put(name, func);
    }

    /** 未登记的名字返回 null */
    public String CallPlatformFunc(String name, String dataStrIn, String dataStrOut) {
        PlatformInterface func = funcs.get(name);
        if (func == null) {
            LogHelper.e(TAG, "unknown platform function: " + name);
            return null;
        }
        return func.PlatformFunc(dataStrIn, dataStrOut);
    }

    public void CallScriptFunc(String name, String text) {
        // UnitySendMessage delivers text to the GameMain method called name; PlatformHelper's
        // callLua passes its registered script function here.
        UnityPlayer.UnitySendMessage("GameMain", name, text);
    }
}
