/*
 * Plain mutable holder the game fills and passes to init. Each field keeps its Java default
 * (false, 0, null) until its setter runs.
 */
package com.galvafen.sdk.common;

/**
 * Settings the game passes to GalvaFenGameSDK.init.
 */
public class GalvaFenGameConfig {

    private boolean debugState;
    private int orientation;
    private String appId;
    private String appKey;

    public void setDebugState(boolean debugState) {
        this.debugState = debugState;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The getters return exactly what the setters stored, with no check.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
