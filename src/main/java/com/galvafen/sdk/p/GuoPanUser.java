/*
 * Adapts the generic user adapter to GuoPanSDK: construction starts SDK initialization with the
 * core SDK's parameters, and each override calls the base implementation first, then forwards to
 * the shared GuoPanSDK instance.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.GalvaFenUserAdapter;

import java.util.Arrays;

public class GuoPanUser extends GalvaFenUserAdapter {

    /**
     * Names reported by isSupportMethod; matching is exact and case-sensitive through
     * List.contains.
     */
    String[] supportMethods = {"login", "submitExtraData", "exit", "switchLogin", "logout"};

    public GuoPanUser(Activity context) {
        GuoPanSDK.getInstance().initSDK(CoreInnerSDK.getInstance().getSdkParams());
    }

    @Override
    public void login() {
        super.login();
        GuoPanSDK.getInstance().login();
    }

    @Override
    public void logout() {
        super.logout();
        GuoPanSDK.getInstance().logout();
    }

    @Override
    public void switchLogin() {
        super.switchLogin();
        GuoPanSDK.getInstance().switchLogin();
    }

    @Override
    public void exit() {
        super.exit();
        GuoPanSDK.getInstance().exit();
    }


    @Override
    public void submitExtraData(UserExtraData extraData) {
        super.submitExtraData(extraData);
        GuoPanSDK.getInstance().submitExtraData(extraData);
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.asList(supportMethods).contains(methodName);
    }

}
