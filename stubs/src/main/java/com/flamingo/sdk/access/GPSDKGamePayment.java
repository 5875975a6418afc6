// Stand-in for the GuoPan channel SDK (com.flamingo.sdk.access), only the members GuoPanSDK calls.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public float mItemOrigPrice;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public int mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mRate;
}
