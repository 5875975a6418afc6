package com.galvafen.sdk;

import android.content.Intent;

/**
 * Lifecycle events of the game activity, forwarded by GalvaFenGameSDK to every registered listener.
 */
public interface IActivityCallback {

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
