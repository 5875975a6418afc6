// Stand-in for the GuoPan channel SDK (com.flamingo.sdk.access), only the members GuoPanSDK calls.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    /** 0 ok, 1 network error, 2 config error, 3 game needs an update. */
    public int mInitErrCode;
}
