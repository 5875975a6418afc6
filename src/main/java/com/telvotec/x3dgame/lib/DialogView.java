/*
 * Shows a full-screen, non-cancelable waiting overlay with a looping animated image. The overlay
 * forwards its key events to the owning activity so the activity still sees them while the overlay
 * has focus. onPause hides a visible overlay and onResume restores it with a restarted animation,
 * using a static flag shared by all instances. cancelDialog drops the dialog reference, so
 * showWaitingDialog must not be called on that instance afterwards.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

public class DialogView {
    /**
     * Set only when onPause hid a visible overlay. It is cleared by onResume and cancelDialog.
     */
    private static boolean isOnPause;
    private Activity mContext;
    private ImageView iv;
    private Dialog waitingDialog;

    public DialogView(final Activity context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(
                GalvaFenResourceUtils.getLayout(context,
                        "x3dgame_waiting_dialog"), null);
        LinearLayout layout = v
                .findViewById(GalvaFenResourceUtils.getId(context, "x3dgame_waiting_dialog_layout"));
        iv = v.findViewById(GalvaFenResourceUtils
                .getId(context, "x3dgame_waiting_img"));
        Animation animation = AnimationUtils.loadAnimation(context, GalvaFenResourceUtils.getAnim(context, "x3dgame_waiting_anim"));
        iv.startAnimation(animation);
        waitingDialog = new Dialog(context, GalvaFenResourceUtils.getStyle(context, "x3dgame_waiting_dialog"));
        // Match-parent width and height make the overlay cover the whole screen.
        WindowManager.LayoutParams l = waitingDialog.getWindow().getAttributes();
        l.width = WindowManager.LayoutParams.MATCH_PARENT;
        l.height = WindowManager.LayoutParams.MATCH_PARENT;
        waitingDialog.setContentView(layout, l);
        waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                // Each key action goes to the matching activity handler. Returning false leaves
                // the event to the dialog's normal handling as well.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        context.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        context.onKeyUp(keyCode, event);
                        break;
                    case KeyEvent.ACTION_MULTIPLE:
                        context.onKeyMultiple(keyCode, event.getRepeatCount(),
                                event);
                        break;
                }
                return false;
            }
        });
        // Back can't cancel it, so the overlay closes only through cancelDialog or onPause.
        waitingDialog.setCancelable(false);
    }

    public void cancelDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
        isOnPause = false;
    }

    public void onPause() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            isOnPause = true;
            waitingDialog.dismiss();
        }
    }

    public void onResume() {
        // Reopens only if onPause hid it, and reloads the animation before the dialog reappears.
        if (isOnPause) {
            isOnPause = false;
            iv.startAnimation(AnimationUtils.loadAnimation(mContext, GalvaFenResourceUtils.getAnim(mContext, "x3dgame_waiting_anim")));
            waitingDialog.show();
        }
    }

    public void showWaitingDialog() {
        // After showing, this calls onHideSplash on the UnitySplashSDK singleton.
        waitingDialog.show();
        UnitySplashSDK.getInstance().onHideSplash();
    }
}
