/*
 * All eight callbacks have empty bodies. Any event a subclass does not override is dropped without
 * effect when GalvaFenGameSDK forwards the game activity's lifecycle to each registered listener.
 */
package com.galvafen.sdk;

import android.content.Intent;

/**
 * IActivityCallback with empty bodies, so listeners override only the events they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
