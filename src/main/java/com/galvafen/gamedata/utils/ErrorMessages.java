/*
 * Maps numeric codes to short labels for SDK steps. The codes are grouped by thousands: 1xxx app
 * start and init, 2xxx login, 3xxx server switch, 4xxx payment, 6xxx tracking calls and 9xxx
 * activity lifecycle callbacks. The table is filled in a static block and read through getMessage.
 */
package com.galvafen.gamedata.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorMessages {

    /**
     * LinkedHashMap keeps insertion order, so iterating lists the codes in the order they are put
     * below. The field is public and not final, so other code can change or replace it.
     */
    public static Map<Integer, String> MESSAGES = new LinkedHashMap<Integer, String>();

    /********************  应用生命周期   *********************/
    static {
        MESSAGES.put(1000, "应用激活");
        MESSAGES.put(1050, "整合SDK初始化");
        MESSAGES.put(1051, "GalvaFenGameSDK initSDKSelf");
        MESSAGES.put(1100, "读取本地配置参数成功");
        MESSAGES.put(1101, "GalvaFenGameData init");
        MESSAGES.put(1102, "GalvaFenGameData DataBaseUtil init");
        MESSAGES.put(1103, "GalvaFenGameData InitComplete");
        MESSAGES.put(1104, "安装上报开始");
        MESSAGES.put(1105, "安装上报完成");
        MESSAGES.put(1150, "渠道SDK(西游SDK)初始化成功");
        MESSAGES.put(1200, "整合SDK初始化成功回调CP");

        /********************  登录流程  *********************/
        MESSAGES.put(2000, "调用渠道SDK(西游SDK)登录");
        MESSAGES.put(2050, "接收渠道SDK(西游SDK)登录成功回调成功");
        MESSAGES.put(2100, "换取token请求开始");
        MESSAGES.put(2150, "换取token请求成功");
        MESSAGES.put(2200, "回调游戏登录成功");

        /********************  切换区服流程  *********************/
        MESSAGES.put(3000, "获取换成区服数据");
        MESSAGES.put(3050, "SDK区服参数解析成功，回调CP");

        /********************  支付流程  *********************/
        MESSAGES.put(4000, "调用支付");


        /********************  接口调用流程  *********************/
        MESSAGES.put(6000, "setTrackingRegister start");
        MESSAGES.put(6001, "setTrackingRegister end");
        MESSAGES.put(6100, "setTrackingLogin start");
        MESSAGES.put(6101, "setTrackingLogin end");
        MESSAGES.put(6200, "setTrackingOrder start");
        MESSAGES.put(6201, "setTrackingOrder end");
        MESSAGES.put(6300, "setTrackingPay start");
        MESSAGES.put(6301, "setTrackingPay end");
        MESSAGES.put(6400, "setTrackingEvent start");
        MESSAGES.put(6401, "setTrackingEvent end");
        MESSAGES.put(6500, "setTrackingExit start");
        MESSAGES.put(6501, "setTrackingExit end");

        /********************  游戏生命周期  *********************/
        MESSAGES.put(9001, "onCreate");
        MESSAGES.put(9002, "onStart");
        MESSAGES.put(9003, "onResume");
        MESSAGES.put(9004, "onPause");
        MESSAGES.put(9005, "onStop");
        MESSAGES.put(9006, "onDestroy");
    }

    /**
     * The int is boxed to Integer for the lookup. An unknown code such as 4001 returns the fixed
     * fallback text, never null.
     */
    public static String getMessage(int code) {
        if (MESSAGES.containsKey(code)) {
            return MESSAGES.get(code);
        }
        return "Comment is NULL";
    }
}
