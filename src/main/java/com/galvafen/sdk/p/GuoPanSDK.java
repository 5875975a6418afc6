/*
 * Bridges the game's core SDK to the GP channel SDK. initSDK reads APP_ID and APP_KEY, obtains an
 * IGPApi by a path chosen from the app's target SDK level, registers logout and lifecycle hooks,
 * and starts initialization. Every GP outcome becomes a numeric code plus a message passed to
 * CoreInnerSDK.onResult, so callers learn results asynchronously rather than from return values.
 * login depends on mIsInitSuc, which only the init observer sets. logout, switchLogin and
 * submitExtraData call mIGPApi directly, so initSDK must have assigned it first, while pay and the
 * lifecycle hooks reach the GP API through GPApiFactory.getGPApi().
 */
package com.galvafen.sdk.p;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.IActivityCallback;
import com.galvafen.sdk.GalvaFenSDKParams;
import com.galvafen.sdk.common.GalvaFenDialog;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.PayParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GuoPanSDK {

    /**
     * Single shared instance, created on the first getInstance call; GuoPanUser and any other
     * caller reach the same APP_ID, APP_KEY, mIGPApi and init flag through it.
     */
    private static GuoPanSDK guoPanSDK;

    //应用ID
    private String APP_ID;
    //接入过程中用于验证应用身份合法性
    private String APP_KEY;

    /**
     * Null until init assigns it: synchronously on the pre-M path, or inside the factory callback
     * on the Marshmallow path.
     */
    private IGPApi mIGPApi;

    public static GuoPanSDK getInstance() {
        if (guoPanSDK == null) {
            guoPanSDK = new GuoPanSDK();
        }
        return guoPanSDK;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(GalvaFenSDKParams sdkParams) {
        // Credentials must be read before either init path runs, because both pass APP_ID and
        // APP_KEY to initSdk.
        parseSDKParams(sdkParams);

        // The branch follows the app's declared targetSdkVersion, not the device's OS level; for
        // example, an app targeting 23 or higher takes the Marshmallow path even on an older
        // device.
        if (CoreInnerSDK.getInstance().getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)
            initSDKApi23(sdkParams);
        else
            initSDKApi21(sdkParams);
    }

    /**
     * 初始化SDK for sdk 23
     */
    public void initSDKApi23(GalvaFenSDKParams sdkParams) {
        // The API instance arrives through this callback, so everything that needs it, including
        // the lifecycle hooks, is set up inside onCallBack rather than after this call returns.
        GPApiFactory.getGPApiForMarshmellow(CoreInnerSDK.getInstance().getContext(), new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                mIGPApi = igpApi;

                // onCreate is issued before the observer and initSdk, the same order the pre-M
                // path uses.
                mIGPApi.onCreate(CoreInnerSDK.getInstance().getContext());
                /**
                 * 监听游戏退出或者切换用户后的事件，当点击游戏中的注销选项后，需要调用下边接口通知GP SDK
                 * 注意：该回调的onSdkLogout函数是在游戏需要重新登录时调用
                 */
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    // Both a GP-side logout and an account switch report code 1000016, the same
                    // code logout() sends, so the game receives one signal for all three cases.
                    @Override
                    public void onSdkLogout() {
                        //GP SDK已经注销掉上一次的登录信息，游戏重新调用GP SDK 的login接口即可
                        CoreInnerSDK.getInstance().onResult(1000016,"logout success");
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                        //GP SDK已经注销掉上一次的登录信息，游戏重新调用GP SDK 的login接口即可
                        CoreInnerSDK.getInstance().onResult(1000016,"logout success");
                    }
                });

                // The init result goes to igpsdkInitObsv, which sets mIsInitSuc only when the
                // error code is 0; login stays blocked until then.
                mIGPApi.initSdk(CoreInnerSDK.getInstance().getContext(), APP_ID, APP_KEY, igpsdkInitObsv);

                // Registering here means lifecycle forwarding starts only once the API has been
                // delivered.
                addActivityLifeCycle();
            }
        });
    }

    /**
     * 初始化SDK for sdk 21
     */
    public void initSDKApi21(GalvaFenSDKParams sdkParams) {
        // On this path the factory returns the API synchronously, so onCreate is called on it and
        // the same instance is then stored; the remaining steps mirror initSDKApi23.
        GPApiFactory.getGPApi().onCreate(CoreInnerSDK.getInstance().getContext());
        mIGPApi = GPApiFactory.getGPApi();

        /**
         * 监听游戏退出或者切换用户后的事件，当点击游戏中的注销选项后，需要调用下边接口通知GP SDK
         * 注意：该回调的onSdkLogout函数是在游戏需要重新登录时调用
         */
        mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkLogout() {
                //GP SDK已经注销掉上一次的登录信息，游戏重新调用GP SDK 的login接口即可
                CoreInnerSDK.getInstance().onResult(1000016,"logout success");
            }

            @Override
            public void onSdkSwitchAccount() {
                //GP SDK已经注销掉上一次的登录信息，游戏重新调用GP SDK 的login接口即可
                CoreInnerSDK.getInstance().onResult(1000016,"logout success");
            }
        });

        mIGPApi.initSdk(CoreInnerSDK.getInstance().getContext(), APP_ID, APP_KEY, igpsdkInitObsv);

        addActivityLifeCycle();
    }

    /**
     * 添加Activity的生命周期
     */
    public void addActivityLifeCycle() {
        // Each override calls the adapter's super first, then forwards the event, with the core
        // SDK's context, to the API obtained from GPApiFactory.getGPApi().
        CoreInnerSDK.getInstance().addListener(IActivityCallback.class, new ActivityCallbackAdapter() {
            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                //这个函数是在Activity的OnNewIntent函数中调用，请不要删除
                GPApiFactory.getGPApi().onNewIntent(CoreInnerSDK.getInstance().getContext());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                //这个函数是在游戏的主Activity中调用，请不要删除
                GPApiFactory.getGPApi().onActivityResult(CoreInnerSDK.getInstance().getContext(), requestCode, resultCode, data);
            }

            @Override
            public void onStart() {
                super.onStart();
                //这个函数是在游戏的主Activity中调用，请不要删除
                GPApiFactory.getGPApi().onStart(CoreInnerSDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                //这个函数是在游戏的主Activity中调用，请不要删除
                GPApiFactory.getGPApi().onStop(CoreInnerSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                //这个函数是在游戏的主Activity中调用，请不要删除
                GPApiFactory.getGPApi().onDestroy(CoreInnerSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                //这个函数是在游戏的主Activity中调用，请不要删除
                GPApiFactory.getGPApi().onPause(CoreInnerSDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                super.onRestart();
                //这个函数是在游戏的主Activity中调用，请不要删除
                GPApiFactory.getGPApi().onRestart(CoreInnerSDK.getInstance().getContext());
            }
        });
    }


    /**
     * 初始化回调
     */
    private IGPSDKInitObsv igpsdkInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult initResult) {
            // Codes 1 to 3 all report 100002 with different messages; any other code reports
            // nothing and leaves mIsInitSuc false, so login keeps refusing.
            switch (initResult.mInitErrCode) {
                case 0:
                    CoreInnerSDK.getInstance().onResult(100001 , "初始化成功");
                    // The only place the flag becomes true; nothing in this class resets it.
                    mIsInitSuc = true;
                    break;
                case 1:
                    CoreInnerSDK.getInstance().onResult(100002 , "初始化网络错误");
                    break;
                case 2:
                    CoreInnerSDK.getInstance().onResult(100002 , "初始化配置错误");
                    break;
                case 3:
                    CoreInnerSDK.getInstance().onResult(100002 , "游戏需要更新");
                    break;
                default:
                    break;
            }

        }
    };

    //是否初始化成功的标示
    private boolean mIsInitSuc;

    /**
     * 解析SDKParams参数
     */
    private void parseSDKParams(GalvaFenSDKParams sdkParams) {
        APP_ID = sdkParams.getString("APP_ID");
        APP_KEY = sdkParams.getString("APP_KEY");
    }

    /**
     * 登陆
     */
    public void login() {
        // The refusal is only logged, and no onResult is sent, so the caller gets no callback when
        // login is attempted before a successful init.
        if (!mIsInitSuc) {
            Log.e("GuoPanSDK", "请先初始化");
            return;
        }

        // The same observer serves switchLogin, so both login and account switch report through
        // codes 100003 and 100004.
        mIGPApi.login(CoreInnerSDK.getInstance().getContext(), mGpuserObsv);
    }

    private IGPUserObsv mGpuserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            // 0 is success and 1 is failure; any other code sends no result.
            switch (result.mErrCode) {
                case 0:
                    // The success payload is a JSON string with keys uin and token, read back from
                    // the factory API rather than from the result object.
                    JSONObject resultData = new JSONObject();
                    try {
                        resultData.put("uin", GPApiFactory.getGPApi().getLoginUin());
                        resultData.put("token", GPApiFactory.getGPApi().getLoginToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON failure is reported with the same code as a failed login, and the
                        // return skips the success report.
                        CoreInnerSDK.getInstance().onResult(100004 , "解析异常");
                        return;
                    }
                    CoreInnerSDK.getInstance().onResult(100003 , resultData.toString());
                    break;
                case 1:
                    CoreInnerSDK.getInstance().onResult(100004 , "登录失败");
                    break;
                default:

            }
        }
    };

    /**
     * 支付
     */
    public void pay(PayParams params) {
        // Payment checks the GP login state directly, not mIsInitSuc; when the user is not logged
        // in it only logs and sends no result.
        if (!GPApiFactory.getGPApi().isLogin()) {
            Log.e(getClass().getSimpleName(), "请先登录");
            return;
        }

        GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemName = params.getProductName();
        payParam.mPaymentDes = params.getProductDesc();
        // mItemPrice gets the price divided by 100, while mItemOrigPrice keeps the undivided
        // value; for example, a price of 600 gives mItemPrice 6 and mItemOrigPrice 600.
        payParam.mItemPrice = params.getPrice() / 100;
        payParam.mItemOrigPrice = params.getPrice();
        // The payment UI is handed the core SDK's context as its current activity.
        payParam.mCurrentActivity = CoreInnerSDK.getInstance().getContext();
        payParam.mSerialNumber = params.getOrderID();
        payParam.mItemId = params.getProductId();
        payParam.mReserved = params.getExtension();
        payParam.mPlayerId = params.getRoleID();
        payParam.mPlayerNickName = params.getRoleName();
        payParam.mServerId = params.getServerID();
        payParam.mServerName = params.getServerName();
        payParam.mRate = params.getRatio();

        GPApiFactory.getGPApi().buy(payParam, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult result) {
                // Codes 0 and 7 both report 100009, and 6 reports 1000011 while the purchase is
                // still being polled; every other code is treated as a failure and reports
                // 1000010.
                switch (result.mErrCode) {
                    case 0:
                        CoreInnerSDK.getInstance().onResult(100009 , "购买成功");
                        break;

                    case 6:
                        CoreInnerSDK.getInstance().onResult(1000011 , "后台正在轮循购买");
                        break;

                    case 7:
                        CoreInnerSDK.getInstance().onResult(100009 , "后台购买成功");
                        break;

                    default:
                        CoreInnerSDK.getInstance().onResult(1000010 , "支付失败");
                        break;
                }
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        // The result is reported right after logout() is called, without waiting for any GP
        // callback.
        mIGPApi.logout();
        CoreInnerSDK.getInstance().onResult(1000016, "logout success");
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        // Reuses mGpuserObsv, so a successful switch produces the same 100003 JSON payload as
        // login.
        mIGPApi.reLogin(CoreInnerSDK.getInstance().getContext(), mGpuserObsv);
    }

    /**
     * 结束游戏
     */
    public void exit() {
        // The GP exit view is used only after a successful init and while logged in; otherwise a
        // local confirmation dialog asks instead.
        if (mIsInitSuc && mIGPApi.isLogin()) {
            //处理显示退出界面
            mIGPApi.exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult gpExitResult) {
                    //需要区分GPExitResult内部的两个值，mResultCode表明返回的结果，上游观查mResultCode来判断在返回该值的情况下，是否结束游戏
                    //mShowedExitView表明显示退出界面，上游观查该值的功能仅仅限于统计使用
                    if (gpExitResult.mResultCode == 1) {
                        // Only mResultCode 1 sends -1; any other result code sends nothing.
                        CoreInnerSDK.getInstance().onResult(-1 , "退出游戏！");
                    }

                }
            });
        } else {
            //如果还没有初始化或是没有登录，则显示用户自定义的退出界面，GPApi只对自己初始化了之后的状态负责，对于未初始化或是没有初始化成功的状态不处理
            GalvaFenDialog.showAlertDialog(CoreInnerSDK.getInstance().getContext(), "", "是否退出游戏？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //游戏退出
                            CoreInnerSDK.getInstance().onResult(-1 , "退出游戏！");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The negative button only closes the dialog, and no result is sent.
                            dialogInterface.dismiss();
                        }
                    }, null
            );
        }
    }

    /**
     * 提交用户数据
     */
    public void submitExtraData(UserExtraData extraData) {
        // Role fields are copied into the GP player info, and mBalance is always sent as 0.
        GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
        gpsdkPlayerInfo.mGameLevel = extraData.getRoleLevel();
        gpsdkPlayerInfo.mPlayerId = extraData.getRoleID();
        gpsdkPlayerInfo.mPlayerNickName = extraData.getRoleName();
        gpsdkPlayerInfo.mServerId = extraData.getServerID();
        gpsdkPlayerInfo.mServerName = extraData.getServerName();
        gpsdkPlayerInfo.mBalance = 0;
        gpsdkPlayerInfo.mGameVipLevel = extraData.getVip();
        gpsdkPlayerInfo.mPartyName = extraData.getPartyName();

        // Data types map to GP report types 1 to 100, 2 to 102, 3 to 101 and 4 to 103; any other
        // type uploads nothing, and every upload result is ignored by the empty observers.
        if (extraData.getDataType() == 2) {
            gpsdkPlayerInfo.mType = 102;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

                }
            });
        } else if (extraData.getDataType() == 1) {
            gpsdkPlayerInfo.mType = 100;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

                }
            });
        } else if (extraData.getDataType() == 3) {
            gpsdkPlayerInfo.mType = 101;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

                }
            });
        } else if (extraData.getDataType() == 4) {
            gpsdkPlayerInfo.mType = 103;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

                }
            });
        }
    }

}
