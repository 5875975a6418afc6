package com.galvafen.sdk.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

/**
 * Simple dialogs of the SDK.
 */
public class GalvaFenDialog {

    /**
     * Shows an alert with ok and cancel buttons (labels from the strings ok and cancel).
     */
    public static void showAlertDialog(Context context, String title, String msg,
                                       DialogInterface.OnClickListener ok,
                                       DialogInterface.OnClickListener cancel,
                                       DialogInterface.OnCancelListener onCancel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(context.getString(GalvaFenResourceUtils.getString(context, "ok")), ok)
                .setNegativeButton(context.getString(GalvaFenResourceUtils.getString(context, "cancel")), cancel)
                .setOnCancelListener(onCancel)
                .show();
    }
}
