/*
 * Connects the game's abstract SDK interface to the GalvaFen game SDK. The constructor reads the
 * app id and key from resources and starts SDK initialization. Its callback object then passes
 * login, logout and exit results back to the game through PlatformHelper. Login, pay, role-data,
 * logout and exit requests go to the SDK singleton on the activity's UI thread. isInit gates login
 * until init succeeds, and the static has_login flag decides which data type a role submission
 * carries, so _QdsetUserInfo after a login reports a first entry and later calls report updates.
 */
package com.obsalio.x3dgame.galvafen;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galvafen.sdk.IGalvaFenSDKCallBack;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.model.PayParams;
import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.IQdSDKAbstract;
import com.telvotec.x3dgame.lib.LogHelper;
import com.telvotec.x3dgame.lib.PlatformHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK针对于平台的介入代码跟平台有密切联系,该类的所有代码都用于SDK介入功能的实现
 */
public class GamePlatformSdk extends IQdSDKAbstract {

    private static final String TAG = GamePlatformSdk.class.getName();

    private GalvaFenGameConfig config;
    /**
     * Cast from the Activity given to _Qdinit; every UI-thread post and resource lookup goes
     * through it, so it must be set before any other method runs.
     */
    private X3DGameActivity mContext = null; //全局Context
    /**
     * Becomes 1 only in a successful init callback; while it is 0, _QdopenLogin does nothing.
     */
    private int isInit = 0; //SDK是否初始化成功标志
    /**
     * Static, so all instances share it; login results, logout results and _Qdlogout clear it, and
     * only the first _QdsetUserInfo after that sets it.
     */
    private static boolean has_login = false;  //是否已经登录标志
    /**
     * One shared record: _QdsetUserInfo fills it, _QdopenPay reads the role level from it, and
     * onExitResult resubmits it with data type 4.
     */
    private UserExtraData extraData = new UserExtraData();
    private int login_flag = 0;

    /**
     * Runs _Qdinit at once, so SDK initialization starts when the object is built.
     */
    public GamePlatformSdk(Activity context) {
        _Qdinit(context);
    }

    private void GalvaFenSDKInit(GalvaFenGameConfig config) {
        // One callback object receives every SDK result, and its handlers write the same fields
        // the public methods read.
        GalvaFenGameSDK.getInstance().init(mContext, config, new IGalvaFenSDKCallBack() {
            @Override
            public void onInitResult(int code, String message) {
                // Only code 1 counts as success; any other code leaves isInit at 0, so login
                // requests keep being ignored.
                if (code == 1) {
                    isInit = 1;
                    Log.e(TAG, "onInitResult: SDK初始化成功");
                }else {
                    Log.e(TAG, "onInitResult: SDK初始化失败");
                }
            }

            @Override
            public void onLoginResult(int code, String message, String uid, String token, boolean isRegister) {
                // Cleared on every login result, whatever the code, so the next _QdsetUserInfo
                // reports the role as a fresh entry with type 1 or 2.
                has_login = false;
                if (code == 1) {
                    // Sends pid (the SDK's current flag), clientInfo, token and uid to the game as
                    // alternating key/value arguments.
                    PlatformHelper.loginResult("pid",String.valueOf(GalvaFenGameSDK.getInstance().getCurrFlag()),"clientInfo",GalvaFenGameSDK.getInstance().getClientInfo(),"token",token,"uid",uid);
                } else {
                    LogHelper.e("login","登录失败");
                }
                // Checked whatever the code is; a login that registered a new account also asks
                // the game to relogin.
                if (isRegister){
                    PlatformHelper.relogin();
                }
            }

            @Override
            public void onUserAuthResult(int code) {

            }

            @Override
            public void onPayResult(int code, String message) {
                // Each known code is only logged and unknown codes are ignored; nothing here
                // reports the pay outcome to the game.
                switch (code) {
                    case 1000010:
                        Log.d(TAG, "onPayResult: 支付失败" + message);
                        break;
                    case 1000011:
                        Log.d(TAG, "onPayResult: 支付中---" + message);
                        break;
                    case 1000012:
                        Log.d(TAG, "onPayResult: 支付取消" + message);
                        break;
                    case 100009:
                        Log.d(TAG, "onPayResult: 支付成功" + message);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onLogoutResult(int code, String message) {
                // On code 1 the flag is cleared and the game is asked to relogin; other codes
                // change nothing.
                if (code == 1) {
                    Log.d(TAG, "sdk LOGOUT");
                    has_login = false;
                    PlatformHelper.relogin();
                }
            }

            @Override
            public void onServerListResult(int code, String message, String jsonStr) {

            }

            @Override
            public void onExitResult(int code) {
                // On code 1 the stored role record is posted with type 4 for submission, then the
                // activity finishes and the process exits.
                if (code == 1) {
                    extraData.setDataType(4);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GalvaFenGameSDK.getInstance().submitExtraData(extraData);
                        }
                    });
                    mContext.finish();
                    System.exit(0);
                }
            }
        });
    }


    //************************************************以下是需要父类的实现代码********************************************//
    // 登录
    @Override
    public void _QdopenLogin() {
        // A request is dropped, not queued, if init has not succeeded or a role has already been
        // submitted since the last login.
        if (isInit == 1 && !has_login) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GalvaFenGameSDK.getInstance().login();
                }
            });
        }
    }

    // 充值
    @Override
    public void _QdopenPay(String itemId, int cost, int moneyYuan, int qid, int serverId, int id, String cporderid, String username, String sname, String extension, float payCount, String role_name, String ext2, String cip, String callbackUrl, String ip) {
        // The order-request parameters; CommonUtils.getSign builds the signed string from this
        // map, so adding or renaming a key changes the signature.
        Map<String, String> params = new HashMap<>();
        params.put("uid", username);
        params.put("productID", itemId);
        params.put("buyNum", "1");
        // Price is moneyYuan times 100, e.g. 6 becomes 600, and the same value is reused for
        // pay.setPrice.
        int price = moneyYuan * 100;
        params.put("money", String.valueOf(price));
        params.put("productName", extension);
        // Description is cost joined directly to the extension text, e.g. 60 and "gems" give
        // "60gems".
        params.put("productDesc", cost + extension);
        params.put("roleName", role_name);
        params.put("serverName", sname);
        params.put("roleID", id + "");
        // Role level comes from the last _QdsetUserInfo call, so that call should precede any
        // payment.
        params.put("roleLevel", extraData.getRoleLevel());
        params.put("serverID", String.valueOf(serverId));
        params.put("extension", ext2);
        params.put("pid", String.valueOf(GalvaFenGameSDK.getInstance().getCurrFlag()));
        params.put("callbackUrl", "http://manager.game.example/api/charge/galvafen_pay.php");
        params.put("cip", cip);

        // The sign is md5 of getSign's string followed by the app_secret resource string; sign and
        // clientInfo are added afterwards, so neither is part of the signed content.
        String sign = CommonUtils.md5(CommonUtils.getSign(params) + mContext.getResources().getString(GalvaFenResourceUtils.getString(mContext,"app_secret")));
        params.put("sign", sign);
        params.put("clientInfo",GalvaFenGameSDK.getInstance().getClientInfo());
        String url = CommonUtils.getUrl("http://apisdk.galvafen-a.com/pay/getOrderID?", params);

        Log.e(TAG, "_QdopenPay: URL:" + url);
        // Sends a blocking GET on the calling thread; the response JSON must contain a data field,
        // because toString on a missing one throws NullPointerException.
        Map<String, Object> payData = CommonUtils.jsonToMap(CommonUtils.SendGetRequest(url));
        Map<String, Object> mData = CommonUtils.jsonToMap(payData.get("data").toString());
        final PayParams pay = new PayParams();
        // An empty data object is treated as a failed order request: message and status are only
        // logged, and payment still proceeds with an empty orderID and extension.
        if (mData.size()==0){
            pay.setOrderID("");
            pay.setExtension("");
            Log.e(TAG, "_QdopenPay: Pay Error ->Message："+payData.get("message").toString()+"Status:"+payData.get("status"));
        }else {
            pay.setOrderID(mData.get("orderNo").toString());
            pay.setExtension(mData.get("extension").toString());
        }
        pay.setFixedPay(true);
        pay.setRoleID(id + "");
        pay.setRoleName(role_name);
        pay.setServerName(sname);
        pay.setServerID(String.valueOf(serverId));
        pay.setBuyNum(1);
        pay.setCoinName(extension);
        pay.setCoinNum(1);
        pay.setPrice(price);
        pay.setRatio(10);
        pay.setProductName(extension);
        // itemId must be numeric, or Integer.valueOf throws NumberFormatException before the pay
        // is posted.
        pay.setProductId(Integer.valueOf(itemId));
        pay.setProductDesc( cost+extension);
        pay.setPartyName("1");
        pay.setVip("1");
        pay.setRoleLevel(extraData.getRoleLevel());
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GalvaFenGameSDK.getInstance().pay(pay);
            }
        });

    }

    //设置角色信息并提交给SDK
    //额外数据格式：角色创建时间_升级时间_战力
    @Override
    public void _QdsetUserInfo(int dataType, int serverId, int roleId, String secondServerId, String userId, String serverZoneName, String roleName, int roleLevel, String extraDataStr) {
        // Copies the parts of "createTime_levelUpTime_power" into exactly three slots and pads
        // missing ones with null, so "123_0" becomes [123, 0, null].
        String[] TimeData = Arrays.copyOf(extraDataStr.split("_"), 3);
        // The literal "0_0" submits nothing and changes no state.
        if (extraDataStr.equals("0_0")){
            return;
        }

            extraData.setRoleID(roleId+"");
            extraData.setRoleName(roleName);
            extraData.setServerName(serverZoneName);
            extraData.setRoleLevel(String.valueOf(roleLevel));
            extraData.setServerID(String.valueOf(serverId));
            extraData.setVip("0");
            // The creation time must parse as a long, or this throws NumberFormatException.
            extraData.setRoleCTime(Long.valueOf(TimeData[0]));
        // A missing or zero level-up time falls back to the creation time, and a missing or zero
        // power falls back to "1": "123_0" gives level-up 123 and power "1".
        if (TimeData[1] == null || TimeData[1].equals("0")){
            TimeData[1] = TimeData[0];
        }
        if (TimeData[2] == null || TimeData[2].equals("0")){
            TimeData[2] = "1";
        }


            extraData.setRoleLevelIMTime(Long.valueOf(TimeData[1]));
            extraData.setMoneyNum("0");
            extraData.setPower(TimeData[2]);


        // The first call since login marks the session as logged in and sends type 1, and a
        // level-1 role first gets a type-2 submission posted ahead of it. Every later call sends
        // type 3.
        if (!has_login) {
            has_login = true;
            if (roleLevel == 1) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        extraData.setDataType(2);
                        GalvaFenGameSDK.getInstance().submitExtraData(extraData);

                    }
                });
                // Pauses the calling thread 100 ms so the posted type-2 runnable can submit the
                // shared record before setDataType(1) overwrites its type.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                extraData.setDataType(1);
            } else {
                extraData.setDataType(1);
            }
        }else {
            extraData.setDataType(3);
        }
        // The type is captured and set again inside the runnable because extraData is shared and
        // another call may change it before the UI thread runs.
        final int type = extraData.getDataType();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                extraData.setDataType(type);
                GalvaFenGameSDK.getInstance().submitExtraData(extraData);
            }
        });
    }

    @Override
    public void _Qdlogout(String extension) {
        // Cleared before the SDK logout is even posted, so a login request right after this is not
        // blocked.
        has_login = false;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GalvaFenGameSDK.getInstance().logout();
            }
        });
    }

    @Override
    public void _Qdexit() {
    }

    @Override
    public void _Qdinit(Activity context) {
        // The activity must be an X3DGameActivity, or the cast throws ClassCastException.
        mContext = (X3DGameActivity) context;
        config = new GalvaFenGameConfig();
        config.setDebugState(false);
        config.setOrientation(1);
        // App id and key are found by resource name through GalvaFenResourceUtils and then
        // resolved to strings.
        config.setAppId(mContext.getResources().getString(GalvaFenResourceUtils.getString(mContext,"app_id")));
        config.setAppKey(mContext.getResources().getString(GalvaFenResourceUtils.getString(mContext,"app_key")));
        GalvaFenSDKInit(config);
    }

    @Override
    public void _QdopenYYBLogin(int nSceneFlag) {

    }

    @Override
    public void _QdopenUserPanel() {

    }

    @Override
    public void _QddoSdkQuit(Runnable runnable) {
        // Only starts the SDK exit; finishing the activity and exiting the process happen in
        // onExitResult on code 1.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GalvaFenGameSDK.getInstance().exit();
            }
        });
    }


    //显示弹窗接口
    @Override
    public void _QdshowDialog(String title, String content) {

    }

    @Override
    public void _QdCallSdkFuncFromLua(String funcName, String p1, String p2) {

    }

    @Override
    public boolean _QdisSdkQuit() {
        return true;
    }

    //***********************************************END****************************************************************//

    @Override
    public void _QdonPause() {

        // This and the lifecycle methods below pass each call straight to the SDK singleton, on
        // whatever thread the game calls them.
        GalvaFenGameSDK.getInstance().onPause();
    }

    @Override
    public void _QdonResume() {

        GalvaFenGameSDK.getInstance().onResume();
    }

    @Override
    public void _QdonStop() {
        GalvaFenGameSDK.getInstance().onStop();
    }

    @Override
    public void _QdonDestory() {

        GalvaFenGameSDK.getInstance().onDestroy();
    }

    /**
     * Activity收到新Intent时的回调
     *
     * @param intent 意图
     */
    @Override
    public void _QdonNewIntent(Intent intent) {
        //SDK RE-OPEN逻辑
        GalvaFenGameSDK.getInstance().onNewIntent(intent);
    }


    @Override
    public void _QdonRestart() {
        //SDK RESTART逻辑
        GalvaFenGameSDK.getInstance().onRestart();
    }

    @Override
    public void _QdonStart() {
        //SDK START逻辑
        GalvaFenGameSDK.getInstance().onStart();
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        GalvaFenGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
