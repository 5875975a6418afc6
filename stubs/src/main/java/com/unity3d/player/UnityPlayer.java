// Stand-in for the Unity engine's player view: Unity itself is not part of this project. It holds
// the engine's place in the activity and prints each message the Java side sends to the scripts.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + text + ")");
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
