// Stand-in for the GuoPan channel SDK (com.flamingo.sdk.access), only the members GuoPanSDK calls.
package com.flamingo.sdk.access;

public class GPPayResult {
    /** 0 paid, 1 not paid, 6 still polling, 7 paid in the background. */
    public int mErrCode;
}
