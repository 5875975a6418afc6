// Stand-in for the GuoPan channel SDK (com.flamingo.sdk.access), only the members GuoPanSDK calls.
package com.flamingo.sdk.access;

public class GPExitResult {
    /** 1: the game should end. */
    public int mResultCode;
}
