// Stand-in for the GuoPan channel SDK (com.flamingo.sdk.access), only the members GuoPanSDK calls.
package com.flamingo.sdk.access;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The channel API: init checks the credentials, login hands out a fresh uin and token, buy answers
 * not paid unless a test set another result. Results are reported at once.
 */
class GPApi implements IGPApi {

    /** The observer of channel-side logout and account switch. */
    IGPSDKInnerEventObserver innerEventObserver;
    int nextPayResult = 1;
    private int uinCounter;
    private String uin;
    private String token;

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        obsv.onInitFinish(result);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        uin = String.valueOf(10000 + ++uinCounter);
        token = UUID.randomUUID().toString();
        obsv.onFinish(new GPUserResult()); // mErrCode 0: logged in
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        login(context, obsv);
    }

    @Override
    public void logout() {
        uin = null;
        token = null;
    }

    @Override
    public boolean isLogin() {
        return uin != null;
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        GPApiFactory.lastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = nextPayResult;
        nextPayResult = 1;
        obsv.onPayFinish(result);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = 1;
        obsv.onExitFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        GPApiFactory.uploadedPlayerInfos.add(info);
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onNewIntent(Context context) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }
}
