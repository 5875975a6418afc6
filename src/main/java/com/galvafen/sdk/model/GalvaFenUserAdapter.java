package com.galvafen.sdk.model;

import com.galvafen.sdk.common.bean.UserExtraData;

/**
 * Base of a channel's user plugin: does nothing and supports no method until a channel overrides it.
 */
public class GalvaFenUserAdapter {

    public void login() {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    /** Whether the plugin handles the method of this name. */
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
